/*
 * Routes an in-game login by platform: QQ sends the login info in an asynchronous code-login
 * request and saves the record converted from the response, while WX stores a token record that
 * holds only the proxy code. Both paths write into the same record stores that FreeLoginHandler
 * uses, and the input check and unsupported-platform error match it.
 */
package app.dravebex.login.handler;

import app.sdk.impl.core.base.log.Logger2;

import app.zennorio.login.ysdk.QqCodeLoginRequest;
import app.zennorio.login.ysdk.QqCodeLoginResponse;
import app.user.extra.qq.LoginRecord;
import app.user.extra.qq.LoginRecordStore;
import app.user.extra.wx.TokenRecord;
import app.user.extra.wx.TokenRecordStore;
import app.user.extra.debug.CgLoginInfo;
import app.user.extra.debug.LoginCallback;
import app.user.extra.debug.LoginHandler;

import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

/**
 * The callback is used only for invalid input, an unsupported platform or a failed QQ code
 * login. Success is never reported here.
 */
public class GameInnerLoginHandler implements LoginHandler {
  @Override
  public void login(CgLoginInfo loginInfo, final LoginCallback callback) {
    if (!CgLoginInfo.isValidOrNull(loginInfo)) {
      callback.onError(103104, "free login params invalid");
      return;
    }
    Logger2.info("YSDK_CG_LOGIN", "gameInner login");
    dispatchByPlatform(loginInfo, callback);
  }

  private void dispatchByPlatform(CgLoginInfo loginInfo, LoginCallback callback) {
    switch (loginInfo.getPlatform()) {
      case QQ:
        handleQqGameInnerLogin(loginInfo, callback);
        break;
      case WX:
        handleWxGameInnerLogin(loginInfo);
        break;
      default:
        callback.onError(8004, "no support this platform:" + loginInfo.getPlatform().pfStr());
        break;
    }
  }

  private void handleQqGameInnerLogin(CgLoginInfo loginInfo, final LoginCallback callback) {
    Logger2.info("YSDK_CG_LOGIN", "handleQQGameInnerLogin");
    // The anonymous h handler captures the callback, which is why that parameter is final.
    QqCodeLoginRequest request =
        new QqCodeLoginRequest(
            loginInfo,
            new h<QqCodeLoginResponse>() {
              @Override
              public void a(QqCodeLoginResponse response) {

                // Runs when the response arrives, after login() has returned. The record is saved
                // only when ret reports success; a failure goes to the callback.
                LoginRecord loginRet = response.toQqLoginResult();
                if (loginRet.ret != 0) {
                  // The error code and message come from the response fields b_3 and c, not from
                  // the converted record.
                  callback.onError(response.b_3, response.c);
                  return;
                }
                LoginRecordStore.getInstance().save(loginRet);
              }
            });
    // The request is handed off here; the QQ record is saved later, inside the handler, and only
    // on success.
    k.a().a(request);
  }

  private void handleWxGameInnerLogin(CgLoginInfo loginInfo) {
    // The WX record sets no open_id, access token or expiry; proxy_code is its only credential,
    // and the callback is not used on this path.
    TokenRecord tokenRet = new TokenRecord();
    tokenRet.ret = 0;
    tokenRet.flag = 0;
    tokenRet.proxy_code = loginInfo.getProxyCode();
    tokenRet.create_timestamp = System.currentTimeMillis();
    tokenRet.pf = "";
    tokenRet.pf_key = "";

    TokenRecordStore.getInstance().save(tokenRet);
  }
}
