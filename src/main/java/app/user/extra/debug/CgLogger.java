/*
 * Forwards each message to Logger2 at the matching level under the tag YSDK_CG_LOGIN, so
 * cloud-login lines can be filtered together.
 */
package app.user.extra.debug;

import app.sdk.impl.core.base.log.Logger2;

/** The cloud-login log, under one tag. */
public class CgLogger {
    public static final String TAG = "YSDK_CG_LOGIN";

    public static void info(String msg) { Logger2.info(TAG, msg); }
    public static void warn(String msg) { Logger2.warn(TAG, msg); }
    public static void error(String msg) { Logger2.error(TAG, msg); }
    public static void log(String msg) { Logger2.log(TAG, msg); }
}
