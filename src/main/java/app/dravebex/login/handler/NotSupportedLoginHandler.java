/*
 * Rejects every login: invalid input gets 103104, and valid input gets 8004 naming the login mode
 * it does not support.
 */
package app.dravebex.login.handler;

import app.user.extra.debug.CgLoginInfo;
import app.user.extra.debug.LoginCallback;
import app.user.extra.debug.LoginHandler;

public class NotSupportedLoginHandler implements LoginHandler {
  @Override
  public void login(CgLoginInfo loginInfo, LoginCallback callback) {
    if (!CgLoginInfo.isValidOrNull(loginInfo)) {
      callback.onError(103104, "free login params invalid");
      return;
    }
    callback.onError(8004, "not support this login mode " + loginInfo.getLoginMode());
  }
}
