/*
 * Turns every report overload into a log line under the tag "YSDK_REPORT". The long report,
 * reportPayLog and reportPayRet all end in the eight-argument report, and the three event methods
 * end in reportEvent. Exceptions go to Logger2.error with their stack trace. Nothing is queued or
 * sent anywhere.
 */
package app.sdk.impl.core.module.report;

import app.core.report.ReportMode;
import app.sdk.impl.core.base.log.Logger2;
import app.sdk.internal.core.module.report.ReportType;

import com.tencent.ysdk.module.pay.PayRet;

import java.util.Map;

/** The modules' event and error reports; the statistics server is outside, so each report is logged. */
public class ErrorReporter {
    public static final String TAG = "YSDK_REPORT";

    public static void report(String event, int flag, String msg, int platform, String openId, Map extra,
            long time, boolean immediately) {
        // The immediately flag only adds " (now)" to the text.
        Logger2.info(TAG, event + " flag=" + flag + " msg=" + msg + " platform=" + platform + " openid=" + openId
                + " time=" + time + " extra=" + extra + (immediately ? " (now)" : ""));
    }

    /**
     * The context argument is not used; only the exception reaches the log.
     */
    public static void report(Object context, Exception e) {
        Logger2.error(TAG, e);
    }

    public static void reportException(Object context, Exception e) {
        report(context, e);
    }

    /**
     * The mode is dropped and ret becomes the flag; the event name comes last in this signature
     * but first in the call it makes.
     */
    public static void report(int ret, String msg, int platform, String openId, Map extra, long time,
            boolean immediately, ReportMode mode, String event) {
        report(event, ret, msg, platform, openId, extra, time, immediately);
    }

    public static void reportPayLog(String event, int flag, String msg, int platform, String openId, Map extra,
            long time, boolean immediately) {
        report(event, flag, msg, platform, openId, extra, time, immediately);
    }

    public static void reportPayRet(PayRet ret) {
        // A pay result is logged with no open id and no extras, and its time is the moment of
        // reporting.
        report("YSDK_Pay_Result", ret.flag, ret.msg, ret.platform, "", null, System.currentTimeMillis(), true);
    }

    public static void reportEvent(int flag, String msg, Map extra, long time, ReportType type, String endTime) {
        // The type must be non-null because getCode is called on it. A non-empty endTime is added
        // after a dash: time 1000 with endTime "2000" logs "time=1000-2000".
        Logger2.info(TAG, "event flag=" + flag + " msg=" + msg + " type=" + type.getCode() + " time=" + time
                + (endTime == null || endTime.isEmpty() ? "" : "-" + endTime) + " extra=" + extra);
    }

    public static void reportEventSimple(int flag, String msg, Map extra, long time, ReportType type,
            String endTime) {
        reportEvent(flag, msg, extra, time, type, endTime);
    }

    public static void reportEventWithSend(int flag, String msg, Map extra, long time, ReportType type,
            String endTime) {
        reportEvent(flag, msg, extra, time, type, endTime);
    }
}
