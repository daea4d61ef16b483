/*
 * Starts a cloud game's payment in two steps. First it reports an event carrying the cloud order
 * id and session from SdkConfig and the request's offer id. Then it passes the request and
 * callback to the payment SDK, using the Activity from d.m().d().
 */
package app.sdk.internal.core.module.cloud;

import app.config.SdkConfig;
import app.config.event.EventReporter;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;

/** A cloud game's payment: the cloud host is told the order and session, then the payment SDK takes it. */
public class CloudPayLauncher {
    /**
     * The event code under which the order map is reported.
     */
    public static final int EVENT_CLOUD_PAY = 2;
    private static final CloudPayLauncher INSTANCE = new CloudPayLauncher();

    public static CloudPayLauncher getInstance() {
        return INSTANCE;
    }

    public void launchPay(APMidasBaseRequest request, IAPMidasPayCallBack callback) {
        HashMap<String, String> order = new HashMap<>();
        order.put("orderId", SdkConfig.getCloudOrderId());
        order.put("cloudSession", SdkConfig.getCloudSession());
        order.put("offerId", request.offerId);
        // The event is sent before the payment SDK is launched, so it goes out whatever the
        // payment's later outcome.
        EventReporter.getInstance().report(EVENT_CLOUD_PAY, order);
        APMidasPayAPI.launchPay(d.m().d(), request, callback);
    }
}
