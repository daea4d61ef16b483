/*
 * Holds one login outcome: the status, the platform, the cloud user id and token, a message, a
 * timestamp, the CgLoginInfo it came from and an extra string. from copies the identity fields
 * from a CgLoginInfo, and the setters fill in the message, timestamp and extra afterwards.
 */
package app.user.extra.debug;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 登录状态
 */
public class LoginState {

    /**
     * Filled from the login mode of the source info.
     */
    public int status;

    public ePlatform platform;

    /**
     * Holds the cloud user id, not a platform open id.
     */
    public String openId;

    public String accessToken;

    public String msg = "";

    /**
     * Stays 0 until setTimestamp is called.
     */
    public long timestamp;

    public CgLoginInfo source;

    public String extra = "";

    /**
     * info must be non-null: source is assigned first, and the next call then throws
     * NullPointerException on null.
     */
    public static LoginState from(CgLoginInfo info) {
        LoginState loginState = new LoginState();
        loginState.source = info;
        info.getOfferId();
        info.getPayToken();
        loginState.openId = info.getCloudUserId();
        loginState.accessToken = info.getCloudUserToken();
        loginState.platform = info.getPlatform();
        loginState.status = info.getLoginMode();
        return loginState;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CgLoginInfo getSource() {
        return source;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public String getOpenId() {
        return openId;
    }

    public String getMsg() {
        return msg;
    }

    public String getExtra() {
        return extra;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
