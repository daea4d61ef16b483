package lib.log;

import app.sdk.impl.core.base.log.Logger2;

/** The older log names of the modules; each level goes to Logger2. */
public class Logger {
    public static void log(String msg) { Logger2.info(msg); }
    public static void log(String tag, Object msg) { Logger2.info(tag, msg); }
    public static void logError(String tag, Object msg) { Logger2.error(tag, msg); }
    public static void debug(String tag, Object msg) { Logger2.debug(tag, msg); }
    public static void error(String tag, Object msg) { Logger2.error(tag, msg); }
    public static void d(String tag, Object msg) { Logger2.debug(tag, msg); }
}
