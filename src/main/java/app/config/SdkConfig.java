package app.config;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;

/** The game's service settings (from the host's config store) and the cloud pay session. */
public class SdkConfig {
    private static volatile String cloudSession = "";
    private static volatile String cloudOrderId = "";

    /** The game runs in the cloud-game sandbox. */
    public static boolean isSandbox() {
        return a_2.a("YSDK_SANDBOX", false);
    }

    public static String getPackageName() {
        return d.m().g() == null ? "" : d.m().g().getPackageName();
    }

    /** Payments go through the cloud-game host. */
    public static boolean isCloudPay() {
        return a_2.a("YSDK_CLOUD_PAY", false);
    }

    public static String getCloudProductId() {
        return a_2.a("YSDK_CLOUD_PRODUCT_ID", "");
    }

    public static void setCloudSession(String session) {
        cloudSession = session;
    }

    public static String getCloudSession() {
        return cloudSession;
    }

    public static void setCloudOrderId(String orderId) {
        cloudOrderId = orderId;
    }

    public static String getCloudOrderId() {
        return cloudOrderId;
    }
}
