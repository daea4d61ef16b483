package app.sdk.impl.core.module.report;

import app.sdk.impl.core.base.log.Logger2;

import java.util.Map;

/** The modules' event and error reports; the statistics server is outside, so each report is logged. */
public class ErrorReporter {
    public static final String TAG = "YSDK_REPORT";

    public static void report(String event, int flag, String msg, int platform, String openId, Map extra,
            long time, boolean immediately) {
        Logger2.info(TAG, event + " flag=" + flag + " msg=" + msg + " platform=" + platform + " openid=" + openId
                + " time=" + time + " extra=" + extra + (immediately ? " (now)" : ""));
    }

    public static void report(Object context, Exception e) {
        Logger2.error(TAG, e);
    }

    public static void reportException(Object context, Exception e) {
        report(context, e);
    }
}
