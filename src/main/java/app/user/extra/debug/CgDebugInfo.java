/*
 * Holds four debug strings read from a JSON object. parse returns the shared EMPTY instance for
 * empty input or the literal "none". Otherwise it returns a new instance filled through optString,
 * so any missing key becomes an empty string.
 */
package app.user.extra.debug;

import android.text.TextUtils;

import org.json.JSONObject;

import app.sdk.impl.core.base.log.Logger2;

public class CgDebugInfo {

    /**
     * A shared, mutable instance: changing its public fields affects every caller that received it
     * from parse.
     */
    public static final CgDebugInfo EMPTY = new CgDebugInfo();

    public String guid = "";
    public String deviceId = "";
    public String extraData = "";
    public String openId = "";

    public static CgDebugInfo parse(String cgDebugInfoStr) {
        if (!TextUtils.isEmpty(cgDebugInfoStr) && !"none".equals(cgDebugInfoStr)) {
            CgDebugInfo info = new CgDebugInfo();
            try {
                JSONObject jsonObject = new JSONObject(cgDebugInfoStr);
                info.guid = jsonObject.optString("guid");
                info.openId = jsonObject.optString("openid");
                info.deviceId = jsonObject.optString("deviceId");
                info.extraData = jsonObject.optString("extraData");
            } catch (Exception e) {
                Logger2.error("YSDK_CG_LOGIN", new StringBuilder("parseCGDebugInfo fail.").append(e.getMessage()).toString());
            }
            return info;
        } else {
            return EMPTY;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getGuid() {
        return guid;
    }

    public String getOpenId() {
        return openId;
    }
}
