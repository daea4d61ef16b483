package app.sdk.internal.core.module.report;

import app.stat.report.StatReporter;

/** The kind of the purchase under way ("buygoods" or "recharge"), which the pay reports carry. */
public class BuyTypeHelper {
    private static volatile String buyType = "";

    public static String getBuyType() {
        return buyType;
    }

    public static void report(String type) {
        buyType = type;
        StatReporter.report("YSDK_Pay_BuyType", 0, type, null);
    }
}
