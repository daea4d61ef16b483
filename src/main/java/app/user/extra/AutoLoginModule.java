/*
 * Computes two clamped intervals in seconds and starts the login manager's auto login. a() stores
 * its clamped result in loginIntervalSeconds, and b() reads that field as an upper bound, so b()
 * gives its intended result only after a() has run.
 */
package app.user.extra;

import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.base.util.StringUtils;
import app.sdk.impl.core.module.user.LoginManager;

public class AutoLoginModule extends com.tencent.ysdk.shell.framework.m.a_2 {
    public int loginIntervalSeconds = 0;

    public AutoLoginModule() {
        super("YSDKAutoLogin");
    }

    @Override
    public int a() {
        String loginIntervalStr = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_LOGIN_INTERVAL", "");

        if (!StringUtils.isEmpty(loginIntervalStr)) {
            try {
                int autoLoginInterval = Integer.parseInt(loginIntervalStr);
                // Clamps the parsed value to 10..90. For example, "120" gives 90, "5" gives 10 and
                // "45" stays 45. A non-numeric string lands in the catch and gives 30, the same as
                // an empty string.
                if (autoLoginInterval > 90) {
                    loginIntervalSeconds = 90;
                } else if (autoLoginInterval < 10) {
                    loginIntervalSeconds = 10;
                } else {
                    loginIntervalSeconds = autoLoginInterval;
                }
            } catch (Exception e) {
                e.printStackTrace();
                loginIntervalSeconds = 30;
            }
        } else {
            loginIntervalSeconds = 30;
        }
        return loginIntervalSeconds;
    }

    @Override
    public int b() {
        int nextLoginTime = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_NEXT_LOGIN_INTERVAL", 5);

        // A value above the login interval becomes half of it, so 40 with an interval of 30 gives
        // 15 and 95 with 90 gives 45. Otherwise the value is capped at 10 and floored at 1. If a()
        // has not run, the interval is 0 and the default 5 becomes 0.
        if (nextLoginTime > loginIntervalSeconds) {
            nextLoginTime = loginIntervalSeconds / 2;
        } else if (nextLoginTime > 10) {
            nextLoginTime = 10;
        } else if (nextLoginTime < 1) {
            nextLoginTime = 1;
        }
        Logger2.info("nextLoginTime" + nextLoginTime);
        return nextLoginTime;
    }

    @Override
    public void h() {
        Logger2.info("YSDK.UserModule", "auto login！");
        LoginManager.getInstance().autoLogin();
    }
}
