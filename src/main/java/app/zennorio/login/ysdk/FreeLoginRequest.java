/*
 * Builds and signs the POST request for the cloud-game free-login check. The constructor merges
 * the login info's source JSON with host, device, channel, SDK and pay fields and stores the
 * result as the request body. It then signs the method, path, content type, key ID, timestamp and
 * that body. a(HttpURLConnection) sends the signature and timestamp as headers, and d() supplies
 * the URL. Both a(int, …) overloads wrap the reply in a FreeLoginResponse for the callback.
 */
package app.zennorio.login.ysdk;

import app.sdk.impl.core.base.device.DeviceInfo2;
import app.sdk.impl.core.base.log.Logger2;
import app.sdk.internal.lib.common.util.CipherUtils;
import app.sdk.impl.core.base.util.JsonHelper;
import app.sdk.impl.core.base.util.StringUtils;

import android.util.Base64;

import app.dravebex.login.model.FreeLoginRet;
import app.dravebex.login.model.FreeLoginUserModule;
import app.user.extra.debug.CgLoginInfo;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeLoginRequest extends f {

    public String loginInfoJson;
    public h callback;
    public String signature;
    /**
     * Unix time in whole seconds as a decimal string, set only when loginInfo is non-null. The
     * same value is signed and sent in the Auth-Request-Time header.
     */
    public String requestTime;
    public String hostUserId;
    
    public FreeLoginRequest(CgLoginInfo loginInfo, h callback) {
        super("");

        String cgSource = "";

        if (loginInfo != null) {

            try {
                Logger2.a("YSDK_CG_LOGIN","cgInfo= " + loginInfo.toString());

                //构建json参数
                requestTime = System.currentTimeMillis() / 1000 + "";
                // getSource() must hold a JSON object string. Otherwise a JSONException skips the
                // extra fields and jumps to the catch below.
                JSONObject obj = new JSONObject(loginInfo.getSource());
                obj.put("hostAppid", loginInfo.getHostAppid());
                // Kept in a field so d() can use it to build the query string.
                hostUserId=loginInfo.getHostUserId();
                obj.put("hostUserID", hostUserId);
                obj.put("imei", DeviceInfo2.h());
                obj.put("channel", YSDKApi.getChannelId());
                obj.put("regchannel", YSDKApi.getRegisterChannelId());
                obj.put("platform", "yybcloudgame");
                obj.put("version", YSDKApi.getVersion());
                obj.put("openappid", com.tencent.ysdk.shell.framework.d.m().q());
                obj.put("offerid", loginInfo.getOfferId());
                obj.put("loginMode",loginInfo.getLoginMode());
                obj.put("cloudPayToken",loginInfo.getPayToken());

                cgSource = obj.toString();
            } catch (JSONException e) {
                // On a parse failure the error is reported as ret -1 with flag 103101. The raw
                // source is then used unchanged as the body, so the request still goes out.
                FreeLoginRet loginRet = new FreeLoginRet();
                loginRet.ret = -1;
                loginRet.flag = 103101;
                loginRet.msg = "request exception:" + e.toString()+", loginInfo:"+loginInfo.getSource();
                //上报
                FreeLoginUserModule.reportFreeLoginEvent(loginRet, System.currentTimeMillis() / 1000);
                cgSource = loginInfo.getSource();
                Logger2.a("sandbox", e);
            }

        }
        // With a null loginInfo, the body stays the empty string.
        loginInfoJson = cgSource;
        // the body carries the cloud pay token, so only its size is logged
        Logger2.a("YSDK_FREE_LOGIN", "ZennoRioFreeloginRequest>> body length=" + cgSource.length());
        Logger2.a("YSDK_CG_LOGIN", "ZennoRioFreeloginRequest>> body length=" + cgSource.length());

        c_3 = StringUtils.b(cgSource);

        //计算签名
        byte[] message = StringUtils.b(StringUtils.a("\n", new String[]{
                "POST", /*Http 请求方法*/
                "/cmd/CloudCheckLoginV2", /*请求路径*/
                "json",  /*请求内容类型*/
                "ysdk", /*WEB 访问密钥 ID*/
                requestTime, /*请求时间戳*/
                cgSource}));
        byte[] key = StringUtils.b("<cloud-game-secret-key>");
        // The digest is computed over the exact body string that c_3 was filled from above. Any
        // later change to cgSource would leave the body and the signature out of step.
        byte[] output = CipherUtils.a(message, key);
        signature = Base64.encodeToString(output, Base64.NO_WRAP);

        this.callback = callback;

    }

    /**
     * Each reply is wrapped in a fresh FreeLoginResponse. With no callback, the result is dropped.
     */
    @Override
    public void a(int i, JsonHelper jsonHelper) {
        g response = new FreeLoginResponse();
        response.a(i, jsonHelper);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    public void a(int i, String s) {
        g response = new FreeLoginResponse();
        response.a(i, s);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    public void a(HttpURLConnection conn) {
        // Base connection setup runs first, and then the auth headers are added on top.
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

            // Any exception is swallowed, and the URL is returned without a query string.
            queryString = b(ePlatform.QQ, hostUserId);
        } catch (Exception e) {
        }
        return UrlBuilder.a("CloudCheckLoginV2") + queryString;
    }



}
