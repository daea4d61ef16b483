/*
 * Stores and reads preferences through PrefUtil with a context saved once by iniContext; the short
 * forms use the group "default".
 */
package app.auto.runner.base;

import android.content.Context;

/**
 * PrefUtil with one context and a default group, kept from iniContext on.
 */
public class SPrefUtil {
    public static final String DEFAULT_GROUP = "default";
    public static Context context;

    public static void iniContext(Context ctx) {
        // The application context is kept when there is one, so the static field outlives no
        // single activity.
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    /** A missing key gives "". */
    public static Object getValue(String key) {
        return PrefUtil.getValue(context, DEFAULT_GROUP, key, String.class);
    }

    public static Object getValue(String group, String key, Class type) {
        return PrefUtil.getValue(context, group, key, type);
    }

    public static void putValue(String key, Object value) {
        PrefUtil.putValue(context, DEFAULT_GROUP, key, value);
    }

    public static void putValue(Context ctx, String group, String key, Object value) {
        PrefUtil.putValue(ctx, group, key, value);
    }
}
