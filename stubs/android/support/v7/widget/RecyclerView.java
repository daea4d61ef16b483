/* Stand-in: io.github.scwang90:refresh-layout-kernel (SmartRefreshLayout) is compiled against the pre-AndroidX support library, whose names Jetifier would map to AndroidX; this is that AndroidX class under its old name. */
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
