/*
 * Parses the QQ code-login reply and turns it into a LoginRecord. b() sorts failures into three
 * cases, and on success it copies the token fields out of the data object. toQqLoginResult() then
 * stamps those fields with times relative to the moment it is called.
 */
package app.zennorio.login.ysdk;

import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.base.util.JsonHelper;

import app.user.extra.qq.LoginRecord;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class QqCodeLoginResponse extends g {


    public String openId;
    public String accessToken;
    public String refreshToken;
    public String payToken;
    public long expiresIn;


    /**
     * flag is always 0 here and msg depends only on ret. Times are in seconds: now 1000 with
     * expiresIn 7200 gives expire_timestamp 8200, and pay_token_expire_timestamp is always now plus 518400, six days.
     */
    public LoginRecord toQqLoginResult() {
        LoginRecord result = new LoginRecord();
        result.ret = this.a_5;
        result.flag = 0;
        result.msg = result.ret == 0 ? "qq code login succ!" : "qq code login fail";
        long currTimestamp = System.currentTimeMillis() / 1000;

        result.open_id = this.openId;
        result.access_token = this.accessToken;
        result.create_timestamp = currTimestamp;
        result.pay_token = this.payToken;
        // expiresIn is 0 when the reply lacked it, and the access token then expires at creation
        // time.
        result.expire_timestamp = currTimestamp + this.expiresIn;
        result.pay_token_expire_timestamp = currTimestamp + (3600 * 24 * 6);

        return result;
    }

    /**
     * There are three failure paths. A null reply sets a_5 1002 with b_3 103105. A non-zero code
     * sets a_5 -1 and copies the server code into b_3. A missing data object sets a_5 -1 with b_3
     * 103106.
     */
    @Override
    public void b(JsonHelper jsonHelper) {

        if (jsonHelper == null) {
            this.a_5 = 1002;
            this.b_3 = 103105;
            this.c = "qqCode login fail.result is empty";
            Logger2.c("YSDK_CG_LOGIN", "qqCodeLogin result is null");
            return;
        }

        int code = jsonHelper.optInt("code");
        String msg = jsonHelper.optString("errmsg");
        if (code != 0) {
            Logger2.c("YSDK_CG_LOGIN", "qq code login fail.code= " + code + " , msg= " + msg);
            //-1   表示请求失败
            this.a_5 = -1;
            this.b_3 = code;
            this.c = "qq code login request fail.";
            return;
        }

        JSONObject data = jsonHelper.optJSONObject("data");
        if (data == null) {
            this.a_5 = -1;
            this.b_3 = 103106;
            this.c = "qq code login data empty";
            return;
        }

        // ret=0，表示登录成功，其他为失败
        this.a_5 = data.optInt("ret");
        this.c = data.optString("errmsg");
        this.openId = data.optString("openID");
        this.accessToken = data.optString("accessToken");
        this.refreshToken = data.optString("refreshToken");
        this.payToken = data.optString("payToken");
        this.expiresIn = data.optLong("expiresIn");
    }

    /**
     * Only the token fields are printed. ret, flag and msg do not appear in the output.
     */
    @Override
    public String toString() {
        return "ZennoRioQQAuthLoginResponse{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", payToken='" + payToken + '\'' +
                ", expires=" + expiresIn +
                '}';
    }
}
