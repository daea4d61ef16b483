package app.sdk.impl.core.base.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class ScreenMetrics {
    private static Point size(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    /** The whole screen's width in pixels, bars included. */
    public static int getScreenWidth(Activity activity) {
        return size(activity).x;
    }

    public static int getScreenHeight(Activity activity) {
        return size(activity).y;
    }

    /** The width that apps may draw in (without the bars). */
    public static int getDisplayWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The width that a display cutout takes at the right edge. */
    public static int getRightInset(Activity activity) {
        if (Build.VERSION.SDK_INT < 28 || activity == null) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetRight();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
