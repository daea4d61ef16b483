/*
 * Sends a free login request for the given login info and reports its outcome through the
 * callback: a zero result code becomes a LoginState built from the info plus the response's pf
 * values, and any other code becomes an error. Nothing is stored locally.
 */
package app.dravebex.login.handler;

import app.zennorio.login.ysdk.FreeLoginRequest;
import app.zennorio.login.ysdk.FreeLoginResponse;
import app.user.extra.debug.CgLoginInfo;
import app.user.extra.debug.LoginCallback;
import app.user.extra.debug.LoginHandler;
import app.user.extra.debug.LoginState;

import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

public class WxLoginHandler implements LoginHandler {
  @Override
  public void login(CgLoginInfo loginInfo, final LoginCallback callback) {
    if (!CgLoginInfo.isValidOrNull(loginInfo)) {
      callback.onError(103102, "free login params invalid");
      return;
    }

    // Taken before the request is sent, so the state's timestamp marks when login began, not when
    // the response arrived.
    final long startTime = System.currentTimeMillis();

    FreeLoginRequest request =
        new FreeLoginRequest(
            loginInfo,
            new h<FreeLoginResponse>() {
              @Override
              public void a(FreeLoginResponse response) {

                if (response.a_5 == 0) {
                  LoginState state = LoginState.from(loginInfo);
                  state.setTimestamp(startTime);
                  // pf goes into msg and pfKey into extra, which FreeLoginRet later reads back as
                  // pf and pf_key.
                  state.setMsg(response.pf);
                  state.setExtra(response.pfKey);
                  callback.onSuccess(state);
                } else {
                  callback.onError(response.b_3, response.c);
                }
              }
            });
    k.a().a(request);
  }
}
