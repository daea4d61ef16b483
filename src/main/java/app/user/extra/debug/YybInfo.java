/*
 * Reads a guid and a plugin version from the "yyb_extra" object of a JSON parameter. parse maps a
 * null parameter to the shared DEFAULT instance and otherwise calls fromExtraJson. fromExtraJson
 * builds a new instance only when "yyb_extra" is present, and returns DEFAULT otherwise or on an
 * exception.
 */
package app.user.extra.debug;

import app.sdk.impl.core.base.log.Logger2;

import org.json.JSONObject;

public class YybInfo {


    /**
     * Shared fallback with empty guid and version 0; its fields are public, so changes to it
     * affect every holder.
     */
    public static final YybInfo DEFAULT = new YybInfo();
    public String guid = "";
    public int yybPluginVersion;


    public YybInfo() {

    }

    /**
     * A missing "yyb_extra" object returns DEFAULT, not a fresh instance.
     */
    public static YybInfo fromExtraJson(JSONObject param) {
        try {
            YybInfo info = new YybInfo();
            JSONObject yybExtra = param.optJSONObject("yyb_extra");
            if (yybExtra != null) {
                info.guid = yybExtra.optString("guid");
                yybExtra.optString("deviceId");
                // A missing key reads as 0.
                info.yybPluginVersion = yybExtra.optInt("yybPluginVersion");
                return info;
            }
        } catch (Exception e) {
            Logger2.error("YSDK", e.getMessage());
        }
        return DEFAULT;
    }

    public static YybInfo parse(JSONObject param) {
        if (param == null) {
            return DEFAULT;
        }
        return fromExtraJson(param);
    }

    public String getGuid() {
        return guid;
    }

    public int getYybPluginVersion() {
        return yybPluginVersion;
    }

    /**
     * True from version 54 up, so DEFAULT (version 0) is never supported.
     */
    public boolean isYybSupported() {
        return yybPluginVersion >= 54;
    }

    @Override
    public String toString() {
        return "YybInfo{" +
                "guid='" + guid + '\'' +
                ", yybPluginVersion=" + yybPluginVersion +
                '}';
    }
}
