package app.stat.report;

import app.sdk.impl.core.base.log.Logger2;

import java.util.Map;

/** The modules' click and usage statistics; the statistics server is outside, so each one is logged. */
public class StatReporter {
    public static void report(String event, int code, String msg, Map<String, String> params) {
        Logger2.info("YSDK_STAT", event + " code=" + code + " msg=" + msg + " params=" + params);
    }
}
