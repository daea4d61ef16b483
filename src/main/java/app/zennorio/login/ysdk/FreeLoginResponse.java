/*
 * Parses the free-login reply into inherited and local fields. The top-level code and errmsg go
 * into a_5 and c, and the nested data object supplies ret, errmsg, pf and pfKey.
 */
package app.zennorio.login.ysdk;

import app.sdk.impl.core.base.util.JsonHelper;
import app.sdk.impl.core.base.log.Logger2;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeLoginResponse extends g {

    public String pf;

    public String pfKey;

    public int dataRet;

    public String dataErrMsg;

    public JSONObject dataJson;

    /**
     * Fields are read in order with throwing getters, so a missing key stops parsing at that
     * point. For example, with no "pf" in data, dataRet and dataErrMsg are set but pf and pfKey
     * stay null. The exception is only printed and never rethrown, and a null jsonHelper leaves
     * every field at its default.
     */
    @Override
    public void b(JsonHelper jsonHelper) {
        Logger2.a("YSDK_FREE_LOGIN", "parseJson:" + (jsonHelper != null ? jsonHelper.toString() : ""));
        if (jsonHelper != null) {
            try {
                a_5 = jsonHelper.getInt("code");
                // optString yields an empty string when errmsg is absent, so this read cannot stop
                // parsing.
                this.c = jsonHelper.optString("errmsg");
                dataJson = jsonHelper.getJSONObject("data");
                dataRet = dataJson.getInt("ret");
                dataErrMsg = dataJson.getString("errmsg");
                pf = dataJson.getString("pf");
                pfKey = dataJson.getString("pfKey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ZennoRioFreeloginResponse{" +
                "dataRet=" + dataRet +
                ", dataErrMsg='" + dataErrMsg + '\'' +
                ", mDataJson=" + dataJson +
                ", ret=" + a_5 +
                ", flag=" + b_3 +
                ", msg='" + c + '\'' +
                '}';
    }
}
