package app.user.extra.debug;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the cloud login info that the cloud host hands the game (a JSON object named like CgLoginInfo's
 * fields) into a CgLoginInfo; empty or malformed text gives an info that is not valid.
 */
public class CgInfoBuilder extends CgLoginInfo.CgLoginInfoBuilder {
    public CgLoginInfo parse(String loginInfo) {
        if (TextUtils.isEmpty(loginInfo)) {
            return new CgLoginInfo();
        }
        try {
            JSONObject jo = new JSONObject(loginInfo);
            withSource(loginInfo).withHostAppid(jo.optString("hostAppid")).withHostUserId(jo.optString("hostUserId"))
                    .withHostUserToken(jo.optString("hostUserToken")).withLoginMode(jo.optInt("loginMode", -1))
                    .withOfferId(jo.optString("offerId")).withPayToken(jo.optString("payToken"))
                    .withHostUserType(jo.optInt("hostUserType")).withCloudUserId(jo.optString("cloudUserId"))
                    .withCloudUserToken(jo.optString("cloudUserToken")).withData(jo.optString("data"))
                    .withLoginChannel(jo.optInt("loginChannel", -1)).withProxyCode(jo.optString("proxyCode"));
            info.refreshToken = jo.optString("refreshToken");
            return build();
        } catch (Exception e) {
            CgLogger.error("parse login info fail. " + e.getMessage());
            return new CgLoginInfo();
        }
    }
}
