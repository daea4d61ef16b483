/*
 * Converts a LoginState into a UserLoginRet subclass that adds an access_token field. A null state
 * yields ret -1 with flag 103104; otherwise the open id, access token and the pf pair held in the
 * state's msg and extra are copied across, and QQ results also get two UserToken entries.
 */
package app.dravebex.login.model;

import app.user.extra.debug.LoginState;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

public class FreeLoginRet extends UserLoginRet {
  public String access_token = "";

  public FreeLoginRet() {
    // fromFreeLoginInfo overwrites this with the state's platform on success, so only the
    // null-state result keeps 8.
    this.platform = 8;
  }

  public static FreeLoginRet fromFreeLoginInfo(final LoginState state) {
    FreeLoginRet loginRet = new FreeLoginRet();
    if (state == null) {
      loginRet.ret = -1;
      loginRet.flag = 103104;
      return loginRet;
    }

    loginRet.ret = 0;
    loginRet.flag = 0;
    loginRet.open_id = state.getOpenId();
    loginRet.access_token = state.getAccessToken();
    loginRet.pf = state.getMsg();
    loginRet.pf_key = state.getExtra();
    loginRet.msg = "free login succ!";
    loginRet.platform = state.getPlatform().val();

    if (loginRet.platform == ePlatform.QQ.val()) {
      // The type 2 entry takes its value from FreeLoginManager's open id, and the type 6 entry
      // takes the state's access token.
      UserToken accessToken = new UserToken();
      accessToken.type = 2;
      accessToken.value = FreeLoginManager.getInstance().getOpenId();
      loginRet.token.add(accessToken);

      UserToken openIdToken = new UserToken();
      openIdToken.type = 6;
      openIdToken.value = loginRet.access_token;
      loginRet.token.add(openIdToken);
    }

    return loginRet;
  }

  @Override
  public String toString() {
    return "FreeLoginRet{"
        + "access_token='"
        + access_token
        + '\''
        + ", platform="
        + platform
        + ", open_id='"
        + open_id
        + '\''
        + ", nick_name='"
        + nick_name
        + '\''
        + ", pf='"
        + pf
        + '\''
        + ", pf_key='"
        + pf_key
        + '\''
        + ", create_timestamp="
        + create_timestamp
        + ", update_timestamp="
        + update_timestamp
        + ", token="
        + token
        + ", ret="
        + ret
        + ", flag="
        + flag
        + ", msg='"
        + msg
        + '\''
        + ", errorCode="
        + errorCode
        + '}';
  }
}
