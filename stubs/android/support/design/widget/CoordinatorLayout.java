/* Stand-in: io.github.scwang90:refresh-layout-kernel (SmartRefreshLayout) checks its content for the old support design library's CoordinatorLayout/AppBarLayout (pre-AndroidX names); the app uses neither, this plain class lets that check load. */
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
