/*
 * Overrides the display density of an activity's resources so that layouts scale as if the screen
 * matched a reference width, height and dpi held in Cfg. initcfg stores the reference values, and
 * adjustDensity (called through init) measures the window once, scales the reference dpi by the
 * ratio of the real diagonal to the reference diagonal, and writes the result into the resources'
 * DisplayMetrics. clear forces the next call to measure again, and restoreRawDensity puts back the
 * dpi read at the first measurement. Cfg must be filled before the first adjustDensity, because
 * Cfg is only read while measuring.
 */
package app.auto.runner.base.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.auto.AndroidInstance;

public class ScreenSchema extends AndroidInstance {
    /**
     * Device dpi as read before any override; restoreRawDensity depends on adjustDensity having
     * set it.
     */
    public static int rawdensityDpi;
    public static int densityDpi;
    public static int w;
    public static int h;
    public static float density;

    public static double diagonal;

    public static void initcfg(int width, int height, int densityDpi) {
        Cfg.densityDpi = densityDpi;
        Cfg.width = width;
        Cfg.height = height;
    }

    public static boolean initialized;

    public static void adjustDensity(Context ctx) {
        // Measuring happens only once until clear() is called; later calls only re-apply the
        // stored densityDpi and density.
        if (!initialized) {
            initialized = true;
            w = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
            h = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
            densityDpi = rawdensityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
            density = ctx.getResources().getDisplayMetrics().density;
            float cfgdensityDpi = Cfg.densityDpi;
            // Scale the configured dpi by the ratio of the real screen diagonal to the configured one
            double diagnolScreen = diagonal = Math.sqrt(new Float(h * h + w * w).floatValue());
            double diagnolCfg = Math.sqrt(new Float(Cfg.height * Cfg.height + Cfg.width * Cfg.width).floatValue());
            double scale = diagnolScreen / diagnolCfg;
            Float scalef = new Float(scale);
            Float realDensity = new Float(scalef * cfgdensityDpi);
            densityDpi = realDensity.intValue();
            density = realDensity / 160f;
        }
        //免得当成什么样本重复设置
        if (ctx.getResources().getDisplayMetrics().densityDpi != densityDpi) {
            ctx.getResources().getDisplayMetrics().densityDpi = densityDpi;
            ctx.getResources().getDisplayMetrics().density = density;
        }

    }

    /**
     * Builds fresh metrics from the display and swaps in the raw dpi; only densityDpi is replaced,
     * and density keeps the display's own value.
     */
    public static void restoreRawDensity(Context ctx) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayMetrics.densityDpi = rawdensityDpi;
        Resources resources = ctx.getResources();
        Configuration configuration = resources.getConfiguration();

        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static void showScreenInfo(Context ctx) {
        ShareAlert.shareAlert((Activity) ctx,
                "dpi " + ctx.getResources().getDisplayMetrics().densityDpi
                        + "\nwidth " + ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth()
                        + "\nheight " + ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight() + "\n");
    }

    public static float getDensity() {
        return density;
    }

    public static void init(Context ctx) {
        adjustDensity(ctx);
    }

    public static void clear() {
        initialized = false;
    }

    public static void updateMetric(Context ctx) {
        restoreRawDensity(ctx);
    }

    public static void demo(Context ctx) {
        initcfg(1920, 1080, 480);
        init(ctx);
    }

    public static void pop(Context ctx) {
        showScreenInfo(ctx);
    }

    /**
     * Unlike the three-argument form, this applies the values at once, but if measuring already
     * happened they are ignored until clear() is called.
     */
    public static void initcfg(int cfgWidth, int cfgHeight, int cfgDpi, Context ctx) {
        Cfg.densityDpi = cfgDpi;
        Cfg.width = cfgWidth;
        Cfg.height = cfgHeight;
        init(ctx);
    }


    @Override
    public AndroidInstance use(Object params, Object... defs) {
        return null;
    }
}
