/*
 * Carries host, cloud-user, payment and channel login fields, and is assembled through the nested
 * builder. Each with-method writes one field through a static setter. withData decodes its
 * argument, keeps the decoded text, and derives cgExtra and yybInfo from it as JSON.
 * withLoginChannel also sets the platform. build marks the builder's single instance valid and
 * returns it.
 */
package app.user.extra.debug;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

import app.sdk.impl.core.base.codec.StringCodec;
import app.sdk.impl.core.base.log.Logger2;

public class CgLoginInfo {
    /**
     * A shared default whose valid flag stays false, so isValidOrNull rejects it. The static
     * setters can still change its fields.
     */
    public static final CgLoginInfo EMPTY_INSTANCE = new CgLoginInfo();

    /**
     * source and the three host fields start as null, unlike the other strings, which start empty.
     * toString prints "null" for any of them left unset.
     */
    public String source;
    public String hostAppid;
    public String hostUserId;
    public String hostUserToken;
    /**
     * Stays 6 unless withLoginMode is called.
     */
    public int loginMode = 6; // 登录模式
    public String offerId = "";
    public String payToken = "";
    public int hostUserType;
    public String cloudUserId = "";
    public String cloudUserToken = "";
    public String data = "";
    public String cgExtra = "";
    public YybInfo yybInfo = YybInfo.DEFAULT;
    /**
     * withLoginChannel sets the platform from this value. Any value other than 0 or 1 gives
     * ePlatform.None.
     */
    public int loginChannel; //微信对应1，qq对应0
    /**
     * Set to true only by the builder's build(). A directly constructed instance and
     * EMPTY_INSTANCE keep it false.
     */
    public boolean valid;
    public ePlatform platform = ePlatform.None;
    public String proxyCode = "";
    public String refreshToken = "";

    public String getCloudUserId() {
        return cloudUserId;
    }

    public String getCloudUserToken() {
        return cloudUserToken;
    }

    public String getHostAppid() {
        return hostAppid;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPayToken() {
        return payToken;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public String getProxyCode() {
        return proxyCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSource() {
        return source;
    }

    public YybInfo getYybInfo() {
        // Falls back to YybInfo.DEFAULT when the field has been set to null, for example through
        // setYybInfo(info, null). toString still prints the raw null.
        return yybInfo == null ? YybInfo.DEFAULT : yybInfo;
    }

    public boolean isValid() {
        return this.valid;
    }

    /**
     * Each static setter stores the argument on the given instance and returns it unchanged. It
     * does no validation and accepts null.
     */
    public static ePlatform setPlatform(CgLoginInfo info, ePlatform platform) {
        info.platform = platform;
        return platform;
    }

    public static String setProxyCode(CgLoginInfo info, String proxyCode) {
        info.proxyCode = proxyCode;
        return proxyCode;
    }

    public static String setSource(CgLoginInfo info, String source) {
        info.source = source;
        return source;
    }

    public static String setHostAppid(CgLoginInfo info, String hostAppid) {
        info.hostAppid = hostAppid;
        return hostAppid;
    }

    public static String setHostUserId(CgLoginInfo info, String hostUserId) {
        info.hostUserId = hostUserId;
        return hostUserId;
    }

    public static String setHostUserToken(CgLoginInfo info, String hostUserToken) {
        info.hostUserToken = hostUserToken;
        return hostUserToken;
    }

    public static int setLoginMode(CgLoginInfo info, int loginMode) {
        info.loginMode = loginMode;
        return loginMode;
    }

    public static String setOfferId(CgLoginInfo info, String offerId) {
        info.offerId = offerId;
        return offerId;
    }

    public static String setPayToken(CgLoginInfo info, String payToken) {
        info.payToken = payToken;
        return payToken;
    }

    public static int setHostUserType(CgLoginInfo info, int hostUserType) {
        info.hostUserType = hostUserType;
        return hostUserType;
    }

    public static String setCloudUserId(CgLoginInfo info, String cloudUserId) {
        info.cloudUserId = cloudUserId;
        return cloudUserId;
    }

    public static String setCloudUserToken(CgLoginInfo info, String cloudUserToken) {
        info.cloudUserToken = cloudUserToken;
        return cloudUserToken;
    }

    public static String setData(CgLoginInfo info, String data) {
        info.data = data;
        return data;
    }

    public static String setCgExtra(CgLoginInfo info, String extra) {
        info.cgExtra = extra;
        return extra;
    }

    public static YybInfo setYybInfo(CgLoginInfo info, YybInfo yybInfo) {
        info.yybInfo = yybInfo;
        return yybInfo;
    }

    public static int setLoginChannel(CgLoginInfo info, int loginChannel) {
        info.loginChannel = loginChannel;
        return loginChannel;
    }

    public static boolean setValid(CgLoginInfo info, boolean valid) {
        info.valid = valid;
        return valid;
    }

    /**
     * Returns the shared EMPTY_INSTANCE, not a new object.
     */
    public static CgLoginInfo empty() {
        return EMPTY_INSTANCE;
    }

    /**
     * Returns false for null and for any instance whose valid flag is unset. It is true, for
     * example, for a result of build().
     */
    public static boolean isValidOrNull(CgLoginInfo cgLoginInfo) {
        return cgLoginInfo != null && cgLoginInfo.isValid();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CGInfo{");
        sb.append("source='").append(source).append('\'');
        sb.append(", hostAppid='").append(hostAppid).append('\'');
        sb.append(", hostUserId='").append(hostUserId).append('\'');
        sb.append(", hostUserToken='").append(hostUserToken).append('\'');
        sb.append(", loginMode=").append(loginMode);
        sb.append(", offerId='").append(offerId).append('\'');
        sb.append(", payToken='").append(payToken).append('\'');
        sb.append(", hostUserType=").append(hostUserType);
        sb.append(", cloudUserId='").append(cloudUserId).append('\'');
        sb.append(", cloudUserToken='").append(cloudUserToken).append('\'');
        sb.append(", data='").append(data).append('\'');
        sb.append(", cgExtra='").append(cgExtra).append('\'');
        sb.append(", yybInfo=").append(yybInfo);
        sb.append(", loginChannel=").append(loginChannel);
        sb.append(", isValid=").append(valid);
        sb.append(", platform=").append(platform);
        sb.append(", proxyCode='").append(proxyCode).append('\'');
        sb.append(", refreshToken='").append(refreshToken).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static class CgLoginInfoBuilder {

        /**
         * The one instance that every with-call changes and that build returns. Calling build
         * twice returns the same object, and further with-calls change it in place.
         */
        public CgLoginInfo info = new CgLoginInfo();

        private String parseOthersExtra(JSONObject jo) {
            // optString gives "" for a missing key, which is replaced by "none". After withData
            // receives non-empty data, cgExtra is therefore never empty.
            String others_extra = jo.optString("others_extra");
            if (TextUtils.isEmpty(others_extra)) {
                others_extra = "none";
            }
            return others_extra;
        }

        private JSONObject parseJsonObject(String dataStr) {
            // Empty or unparsable text yields an empty JSONObject. withData then still sets
            // cgExtra to "none" and passes an object with no keys to YybInfo.parse.
            if (TextUtils.isEmpty(dataStr)) return new JSONObject();
            try {
                return new JSONObject(dataStr);
            } catch (Exception e) {
                Logger2.error("YSDK", e.getMessage());
                return new JSONObject();
            }
        }

        private ePlatform platformFromCode(int loginChannel) {
            // 0 maps to QQ and 1 maps to WX. Any other code, such as 2 or -1, maps to None.
            switch (loginChannel) {
                case 0:
                    return ePlatform.QQ;
                case 1:
                    return ePlatform.WX;
                default:
                    return ePlatform.None;
            }
        }

        public CgLoginInfoBuilder withSource(String source) {
            CgLoginInfo.setSource(this.info, source);
            return this;
        }

        public CgLoginInfoBuilder withProxyCode(String proxyCode) {
            CgLoginInfo.setProxyCode(this.info, proxyCode);
            return this;
        }

        public CgLoginInfoBuilder withHostAppid(String hostAppid) {
            CgLoginInfo.setHostAppid(this.info, hostAppid);
            return this;
        }

        public CgLoginInfoBuilder withHostUserId(String hostUserId) {
            CgLoginInfo.setHostUserId(this.info, hostUserId);
            return this;
        }

        public CgLoginInfoBuilder withHostUserToken(String hostUserToken) {
            CgLoginInfo.setHostUserToken(this.info, hostUserToken);
            return this;
        }

        public CgLoginInfoBuilder withLoginMode(int loginMode) {
            CgLoginInfo.setLoginMode(this.info, loginMode);
            return this;
        }

        public CgLoginInfoBuilder withOfferId(String offerId) {
            CgLoginInfo.setOfferId(this.info, offerId);
            return this;
        }

        public CgLoginInfoBuilder withPayToken(String payToken) {
            CgLoginInfo.setPayToken(this.info, payToken);
            return this;
        }

        public CgLoginInfoBuilder withHostUserType(int hostUserType) {
            CgLoginInfo.setHostUserType(this.info, hostUserType);
            return this;
        }

        public CgLoginInfoBuilder withCloudUserId(String cloudUserId) {
            CgLoginInfo.setCloudUserId(this.info, cloudUserId);
            return this;
        }

        public CgLoginInfoBuilder withCloudUserToken(String cloudUserToken) {
            CgLoginInfo.setCloudUserToken(this.info, cloudUserToken);
            return this;
        }

        public CgLoginInfoBuilder withData(String data) {
            // Empty or "none" input stores "" as data and leaves cgExtra and yybInfo as they were.
            // They stay "" and YybInfo.DEFAULT unless an earlier withData call set them.
            if (TextUtils.isEmpty(data) || "none".equals(data)) {
                CgLoginInfo.setData(this.info, "");
                return this;
            }
            // data stores the decoded text rather than the raw argument. The JSON parse that
            // follows reads that decoded text.
            data = StringCodec.decode(data);
            CgLoginInfo.setData(this.info, data);
            JSONObject jo = parseJsonObject(data);
            CgLoginInfo.setCgExtra(this.info, parseOthersExtra(jo));
            CgLoginInfo.setYybInfo(this.info, YybInfo.parse(jo));
            return this;
        }

        public CgLoginInfoBuilder withLoginChannel(int loginChannel) {
            CgLoginInfo.setLoginChannel(this.info, loginChannel);
            CgLoginInfo.setPlatform(this.info, platformFromCode(loginChannel));
            return this;
        }

        public CgLoginInfo build() {
            // Validity only records that build ran; no field is checked.
            CgLoginInfo.setValid(this.info, true);
            return this.info;
        }
    }
}
