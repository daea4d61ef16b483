package app.auto.runner.base;

import android.content.Context;
import android.content.res.Resources;

/**
 * dip and pixel conversion with the display density of the context given to initCtx.
 */
public class DipUtil {
    public static Context context;

    public static void initCtx(Context ctx) {
        context = ctx;
    }

    private static float density() {
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
    }

    public static int fromDip(float dip) {
        return (int) (dip * density() + 0.5f);
    }

    public static int px2dip(int px) {
        return (int) (px / density() + 0.5f);
    }
}
