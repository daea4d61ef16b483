/*
 * Wraps android.util.Log. A one-argument call logs under the tag "YSDK", and a two-argument call
 * takes its own tag and an Object message. The short names forward to the four levels, with log
 * and i going to info.
 */
package app.sdk.impl.core.base.log;

import android.util.Log;

/** The modules' log: each level with a message alone (tag "YSDK") or with a tag. */
public class Logger2 {
    public static final String TAG = "YSDK";

    /**
     * A Throwable is logged with its full stack trace; any other object goes through
     * String.valueOf, so null prints as "null".
     */
    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    /**
     * The one-argument forms pass the String straight to Log without any conversion.
     */
    public static void debug(String msg) { Log.d(TAG, msg); }
    public static void debug(String tag, Object msg) { Log.d(tag, text(msg)); }
    public static void info(String msg) { Log.i(TAG, msg); }
    public static void info(String tag, Object msg) { Log.i(tag, text(msg)); }
    public static void warn(String msg) { Log.w(TAG, msg); }
    public static void warn(String tag, Object msg) { Log.w(tag, text(msg)); }
    public static void error(String msg) { Log.e(TAG, msg); }
    public static void error(String tag, Object msg) { Log.e(tag, text(msg)); }
    public static void log(String msg) { info(msg); }
    public static void log(String tag, Object msg) { info(tag, msg); }
    public static void d(String tag, Object msg) { debug(tag, msg); }
    public static void i(String msg) { info(msg); }
    public static void i(String tag, Object msg) { info(tag, msg); }
    public static void w(String tag, Object msg) { warn(tag, msg); }
    public static void e(String tag, Object msg) { error(tag, msg); }
    /** Debug level, as d. */
    public static void a(String tag, Object msg) { debug(tag, msg); }
    /** Error level, as e. */
    public static void c(String tag, Object msg) { error(tag, msg); }
}
