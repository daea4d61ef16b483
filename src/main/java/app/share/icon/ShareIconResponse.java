/*
 * Holds the upload reply's result. retCode is 0 only when the reply's code a_5 is 0 and a
 * non-empty iconUrl came back; otherwise it is -1. This includes transport failures, where errCode
 * and errMsg carry the HTTP code and message.
 */
package app.share.icon;

import app.sdk.impl.core.base.util.JsonHelper;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

/** The share server's answer: retCode 0 and data.iconUrl, else the error code and message. */
public class ShareIconResponse extends g {
    public int retCode = -1;
    public String iconUrl = "";
    public int errCode;
    public String errMsg = "";

    @Override
    public void b(JsonHelper data) {
        a(data);
        JSONObject body = data.optJSONObject("data");
        iconUrl = body != null ? body.optString("iconUrl") : "";
        // For example, a_5 = 0 with no data object gives iconUrl "" and so retCode -1.
        retCode = a_5 == 0 && !iconUrl.isEmpty() ? 0 : -1;
        errCode = b_3;
        errMsg = c;
    }

    @Override
    public void a(int httpCode, String msg) {
        super.a(httpCode, msg);
        errCode = httpCode;
        errMsg = msg;
    }

    @Override
    public String toString() {
        return "ShareIconResponse{retCode=" + retCode + ", iconUrl='" + iconUrl + "', errCode=" + errCode
                + ", errMsg='" + errMsg + "'}";
    }
}
