/*
 * Parses the order-id reply. orderId and cloudSession stay empty strings unless the reply's code
 * is 0 and a data object is present, so callers can test them for emptiness.
 */
package app.sdk.internal.core.module.cloud.order;

import app.sdk.impl.core.base.util.JsonHelper;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

/** The pay server's order: data.orderId and data.cloudSession when ret is 0. */
public class OrderIdResponse extends g {
    public String orderId = "";
    public String cloudSession = "";

    @Override
    public void b(JsonHelper data) {
        a(data);
        JSONObject body = data.optJSONObject("data");
        if (a_5 == 0 && body != null) {
            orderId = body.optString("orderId");
            cloudSession = body.optString("cloudSession");
        }
    }
}
