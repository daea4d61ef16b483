/*
 * Sticky-header model holding a fixed title and a changeable colour that defaults to opaque grey.
 */
package soldaria.sticky;

import com.quanolin.stickyheaders.StickyHeaderModel;

public class HeaderItem implements StickyHeaderModel
{
    public final String title;

    public int color = 0xff777777;

    public HeaderItem(String title)
    {
        this.title = title;
    }
}
