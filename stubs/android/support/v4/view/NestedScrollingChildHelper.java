/* Stand-in: io.github.scwang90:refresh-layout-kernel (SmartRefreshLayout) is compiled against the pre-AndroidX support library, whose names Jetifier would map to AndroidX; this is that AndroidX class under its old name. */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
