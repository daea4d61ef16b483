// Stand-in for the host services SDK's game-facing facade: the calls that the modules make on it.
package com.tencent.ysdk.api;

import app.sdk.impl.core.module.user.LoginManager;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;

public class YSDKApi {
    public static void autoLogin() {
        LoginManager.getInstance().autoLogin();
    }

    public static String getChannelId() {
        return d.m().h();
    }

    public static String getRegisterChannelId() {
        return a_2.a("YSDK_REG_CHANNEL", d.m().h());
    }

    public static String getVersion() {
        return d.m().s();
    }
}
