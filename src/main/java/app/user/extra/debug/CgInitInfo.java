/*
 * Holds the start-up settings read from a JSON string: a guid, a flag for dynamic okhttp loading
 * and a login mode. parseFromJson builds a fresh instance, and falls back to the shared EMPTY
 * instance when there is nothing to parse or parsing fails.
 */
package app.user.extra.debug;

import android.text.TextUtils;

import app.sdk.impl.core.base.log.Logger2;

import org.json.JSONObject;

public class CgInitInfo {

    /**
     * Shared default for null, empty or unparsable input; its fields are public, so a write to it
     * is seen by every caller that received it.
     */
    public static final CgInitInfo EMPTY = new CgInitInfo();

    public String guid = "";
    public boolean dynamicLoadOkhttp = false;
    /**
     * Default 6 maps to GameInnerLoginHandler in LoginHandlerRegistry.
     */
    public int loginMode = 6;


    public CgInitInfo() {

    }
    public CgInitInfo(boolean dynamicLoadOkhttp, String guid, int loginMode) {
        this.dynamicLoadOkhttp = dynamicLoadOkhttp;
        this.guid = guid;
        this.loginMode = loginMode;
    }

    public static CgInitInfo parseFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return EMPTY;
        }
        CgInitInfo info = new CgInitInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            info.guid = jsonObject.optString("guid");
            // The flag is sent as an integer and any non-zero value counts as true, so 2 gives
            // true and a missing key gives 0 and false.
            info.dynamicLoadOkhttp = jsonObject.optInt("isDynamicLoadOkhttp") != 0;
            // Keeps the default 6 when the key is absent.
            info.loginMode = jsonObject.optInt("loginMode", info.loginMode);
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "createInitInfo fail." + e.getMessage());
            return EMPTY;
        }
        return info;
    }

    public String getGuid() {
        return guid;
    }

    public boolean isDynamicLoadOkhttp() {
        return dynamicLoadOkhttp;
    }

    public int getLoginMode() {
        return loginMode;
    }

    @Override
    public String toString() {
        return "CGInitInfo{" +
                "guid='" + guid + '\'' +
                ", dynamicLoadOkhttp=" + dynamicLoadOkhttp +
                ", loginMode=" + loginMode +
                '}';
    }
}
