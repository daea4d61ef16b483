/*
 * Signs in to WeChat by sending an auth request through the WeChat SDK's IWXAPI; WeChat's answer
 * comes back as an intent that the host passes to parseIntent, where wxHandler turns it into a
 * saved TokenRecord or a failure. Records are kept with the QQ store's static helpers under the
 * "ysdk_login_wx" preferences, and save() re-reads before notifying, as the QQ store does. A
 * launch request handled the same way fills launchRecord and the returned WakeupRet instead.
 */
package app.user.extra.wx;

import android.content.Intent;

import app.user.extra.qq.LoginRecordStore;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * The WeChat login: asks WeChat for an auth code through the WeChat SDK, keeps the login record on the
 * device (the code as its proxy code) and tells the user module's listener of each result.
 */
public class TokenRecordStore {
    private static final TokenRecordStore INSTANCE = new TokenRecordStore();
    private static final String PREFS = "ysdk_login_wx";
    private UserListener userListener;
    private IWXAPI wxApi;
    private TokenRecord launchRecord;
    private WakeupRet wakeup;

    public static TokenRecordStore getInstance() {
        return INSTANCE;
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * Created and registered with the configured app id on first use only; later calls reuse the
     * same object.
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            String appId = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_WX_APP_ID", "");
            wxApi = WXAPIFactory.createWXAPI(com.tencent.ysdk.shell.framework.d.m().g(), appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    /** The saved WeChat login with its tokens (3 access, 5 refresh); ret 1, flag 3100 when there is none. */
    public UserLoginRet getLoginRecord() {
        TokenRecord record = LoginRecordStore.read(PREFS, TokenRecord.class);
        if (record == null) {
            return LoginRecordStore.failure(3100, "no wx login record");
        }
        record.getTokenByType(3).value = record.access_token;
        // Expiry is the creation time plus the lifetime in seconds, e.g. 5000 + 7200 = 12200; with
        // expires_in 0 it equals create_timestamp.
        record.getTokenByType(3).expiration = record.create_timestamp + record.expires_in;
        record.getTokenByType(5).value = record.refresh_token;
        return record;
    }

    public UserLoginRet getLaunchRecord() {
        return launchRecord;
    }

    /** Keeps the record as the WeChat login and tells the listener of it. */
    public void save(TokenRecord record) {
        record.platform = ePlatform.WX.val();
        record.update_timestamp = System.currentTimeMillis() / 1000;
        LoginRecordStore.write(PREFS, record);
        notifyLogin(getLoginRecord());
    }

    private void notifyLogin(UserLoginRet ret) {
        ret.platform = ePlatform.WX.val();
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ysdk_login";
        // A false from sendReq means no request went out, so the failure with flag -1 is sent at
        // once; otherwise the result comes later through parseIntent.
        if (!getWxApi().sendReq(req)) {
            notifyLogin(LoginRecordStore.failure(-1, "wx can not be asked to sign in"));
        }
    }

    public void loginWithRecord() {
        loginWithLocalRecord(false);
    }

    public void loginWithLocalRecord(boolean isAuto) {
        notifyLogin(getLoginRecord());
    }

    public void logout() {
        LoginRecordStore.clear(PREFS);
    }

    /** WeChat's answer or launch intent, through the WeChat SDK; a launch gives a WakeupRet, else null. */
    public WakeupRet parseIntent(Intent intent) {
        // Cleared first so only an onReq run for this intent sets the answer; an auth response or
        // an unrecognized intent returns null.
        wakeup = null;
        getWxApi().handleIntent(intent, wxHandler);
        return wakeup;
    }

    public void queryUserInfo(UserRelationListener listener) {
        UserRelationRet ret = LoginRecordStore.relationOf(getLoginRecord());
        if (listener != null) {
            listener.OnRelationNotify(ret);
        }
        if (userListener != null) {
            userListener.OnRelationNotify(ret);
        }
    }

    private final IWXAPIEventHandler wxHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
            launchRecord = new TokenRecord();
            launchRecord.ret = 0;
            launchRecord.platform = ePlatform.WX.val();
            // A null open id becomes "", so the launch record and the WakeupRet always carry a
            // string.
            launchRecord.open_id = req.openId == null ? "" : req.openId;
            wakeup = new WakeupRet();
            wakeup.platform = ePlatform.WX.val();
            wakeup.open_id = launchRecord.open_id;
        }

        @Override
        public void onResp(BaseResp resp) {
            if (!(resp instanceof SendAuth.Resp)) {
                return;
            }
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                // WeChat's error code becomes the flag, and a null errStr becomes the text "null".
                notifyLogin(LoginRecordStore.failure(resp.errCode, String.valueOf(resp.errStr)));
                return;
            }
            TokenRecord record = new TokenRecord();
            record.ret = 0;
            record.flag = 0;
            // Only the auth code is kept, as proxy_code; access_token and refresh_token stay "",
            // so token types 3 and 5 hold "" after a read.
            record.proxy_code = ((SendAuth.Resp) resp).code;
            record.create_timestamp = System.currentTimeMillis() / 1000;
            save(record);
        }
    };
}
