package app.user.extra.qq;

import com.tencent.ysdk.module.user.UserLoginRet;

/** A QQ login as it is kept on the device: the tokens and when they expire (seconds). */
public class LoginRecord extends UserLoginRet {
    public String access_token = "";
    public String pay_token = "";
    public long expire_timestamp;
    public long pay_token_expire_timestamp;
}
