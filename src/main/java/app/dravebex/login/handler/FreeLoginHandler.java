/*
 * Handles a free login by writing the caller's cloud credentials straight into the local QQ or WX
 * token store, with no network call. The callback hears only about invalid input or an unsupported
 * platform; a successful save reports nothing.
 */
package app.dravebex.login.handler;

import app.user.extra.qq.LoginRecord;
import app.user.extra.qq.LoginRecordStore;
import app.user.extra.wx.TokenRecord;
import app.user.extra.wx.TokenRecordStore;
import app.user.extra.debug.CgLoginInfo;
import app.user.extra.debug.LoginCallback;
import app.user.extra.debug.LoginHandler;

public class FreeLoginHandler implements LoginHandler {
  @Override
  public void login(CgLoginInfo loginInfo, final LoginCallback callback) {
    if (!CgLoginInfo.isValidOrNull(loginInfo)) {
      callback.onError(103104, "free login params invalid");
      return;
    }
    dispatchByPlatform(loginInfo, callback);
  }

  private void dispatchByPlatform(CgLoginInfo loginInfo, LoginCallback callback) {
    switch (loginInfo.getPlatform()) {
      case QQ:
        saveQqLogin(loginInfo);
        break;
      case WX:
        saveWxLogin(loginInfo);
        break;
      // Any platform other than QQ or WX is rejected with 8004 and nothing is saved.
      default:
        callback.onError(8004, "no support this platform:" + loginInfo.getPlatform().pfStr());
        break;
    }
  }

  private void saveQqLogin(CgLoginInfo loginInfo) {
    LoginRecord loginRet = new LoginRecord();
    loginRet.ret = 0;
    loginRet.flag = 0;
    loginRet.open_id = loginInfo.getCloudUserId();
    loginRet.pay_token = loginInfo.getPayToken();
    loginRet.access_token = loginInfo.getCloudUserToken();
    loginRet.create_timestamp = System.currentTimeMillis();
    // 过期时间：6 天后（秒）
    loginRet.expire_timestamp = loginRet.create_timestamp / 1000 + 6 * 24 * 3600;
    loginRet.pay_token_expire_timestamp = loginRet.expire_timestamp;
    loginRet.pf = "";
    loginRet.pf_key = "";
    LoginRecordStore.getInstance().save(loginRet);
  }

  private void saveWxLogin(CgLoginInfo loginInfo) {
    TokenRecord tokenRet = new TokenRecord();
    tokenRet.ret = 0;
    tokenRet.flag = 0;
    tokenRet.open_id = loginInfo.getCloudUserId();
    tokenRet.access_token = loginInfo.getCloudUserToken();
    tokenRet.refresh_token = loginInfo.getRefreshToken();
    tokenRet.create_timestamp = System.currentTimeMillis();
    // Unlike the QQ record, the WX record stores a relative lifetime, 2 * 3600 = 7200, instead of
    // an absolute expiry timestamp.
    tokenRet.expires_in = 2 * 3600;
    tokenRet.pf = "";
    tokenRet.pf_key = "";
    TokenRecordStore.getInstance().save(tokenRet);
  }
}
