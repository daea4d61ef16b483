/*
 * Builds the signed POST request that exchanges a QQ login code for tokens. The body carries the
 * app ID and the proxy code, and it is signed together with the method, path, content type, key ID
 * and timestamp. The signature and timestamp are sent as headers. d() builds the URL from the
 * stored login info, and replies reach the callback as QqCodeLoginResponse objects.
 */
package app.zennorio.login.ysdk;

import app.sdk.impl.core.base.log.Logger2;
import app.sdk.internal.lib.common.util.CipherUtils;
import app.sdk.impl.core.base.util.JsonHelper;
import app.sdk.impl.core.base.util.StringUtils;

import android.util.Base64;

import app.user.extra.debug.CgLoginInfo;

import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class QqCodeLoginRequest extends f {

    public h callback;

    public String signature;

    /**
     * Field initializers run before the constructor body, so this timestamp is already set when
     * the signature below is computed.
     */
    public String requestTime = System.currentTimeMillis() / 1000 + "";

    public CgLoginInfo loginInfo;

    public QqCodeLoginRequest(CgLoginInfo params, h callback) {
        super("");

        this.loginInfo = params;

        JSONObject obj = new JSONObject();
        // If filling the body fails, the error is only logged. Whatever keys were added before the
        // failure are still sent and signed.
        try {
            // APPID
            obj.put("appID", com.tencent.ysdk.shell.framework.d.m().q());
            obj.put("loginCode", params.getProxyCode());
        } catch (Exception e) {
            Logger2.c("YSDK_CG_LOGIN","create qq authCode login params fail."+e.getMessage());
        }
        String reqContent = obj.toString();

        c_3 = StringUtils.b(reqContent);

        //计算签名
        byte[] message = StringUtils.b(StringUtils.a("\n", new String[]{
                "POST", /*Http 请求方法*/
                "/cmd/QQCodeLogin", /*请求路径*/
                "json",  /*请求内容类型*/
                "ysdk", /*WEB 访问密钥 ID*/
                requestTime, /*请求时间戳*/
                reqContent}));

        byte[] key = StringUtils.b("<cloud-game-secret-key>");
        // The same reqContent string feeds both c_3 and the signed message, so the body and the
        // digest match.
        byte[] output = CipherUtils.a(message, key);
        signature = Base64.encodeToString(output, Base64.NO_WRAP);
        this.callback = callback;
    }

    /**
     * Each reply is wrapped in a fresh QqCodeLoginResponse. With no callback, the result is
     * dropped.
     */
    @Override
    public void a(int i, JsonHelper jsonHelper) {
        g response = new QqCodeLoginResponse();
        response.a(i, jsonHelper);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    public void a(int i, String s) {
        g response = new QqCodeLoginResponse();
        response.a(i, s);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    public void a(HttpURLConnection conn) {
        super.a(conn);
        conn.setRequestProperty("Content-Type", "json");
        conn.setRequestProperty("Auth-Secret-ID", "ysdk");
        conn.setRequestProperty("Auth-Secret-Digest", signature);
        conn.setRequestProperty("Auth-Request-Time", String.valueOf(requestTime));
    }

    @Override
    public String d() {

        String queryString = "";
        try {
            // Unlike the free-login request, the platform here comes from the login info. On
            // failure the URL has no query string.
            queryString = b(this.loginInfo.getPlatform(), this.loginInfo.getHostUserId());
        } catch (Exception e) {
            Logger2.c("YSDK_CG_LOGIN", "build qqCodeLogin url fail." + e.getMessage());
        }
        return UrlBuilder.a("QQCodeLogin") + queryString;
    }

}
