/*
 * Converts layout units to pixels with the display metrics of DipUtil.context, or the system's
 * when that is unset.
 */
package app.auto.runner.base;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Layout units to pixels for the dynamic layout parser, with DipUtil's display.
 */
public class DynamicHelper {
    private static DisplayMetrics metrics() {
        return (DipUtil.context == null ? Resources.getSystem() : DipUtil.context.getResources()).getDisplayMetrics();
    }

    public static float dipToPx(float dip) {
        // Goes through DipUtil.fromDip, so the result is rounded to a whole pixel: 10 dip at
        // density 1.5 gives 10 * 1.5 + 0.5 = 15.5, cut to 15.
        return DipUtil.fromDip(dip);
    }

    public static float dpToPx(float dp) {
        return DipUtil.fromDip(dp);
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int deviceWidth() {
        return metrics().widthPixels;
    }
}
