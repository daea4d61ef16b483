package app.user.extra.wx;

import com.tencent.ysdk.module.user.UserLoginRet;

/** A WeChat login as it is kept on the device: the tokens, their lifetime (seconds) and a proxy code. */
public class TokenRecord extends UserLoginRet {
    public String access_token = "";
    public String refresh_token = "";
    public long expires_in;
    public String proxy_code = "";
}
