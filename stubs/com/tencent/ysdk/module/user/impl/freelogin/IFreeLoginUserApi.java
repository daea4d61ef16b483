// Stand-in for the host services SDK's free-login facade: the calls it makes on FreeLoginManager.
package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

public interface IFreeLoginUserApi {
    String getLoginInfo();

    ePlatform getLoginPlatformFormInfo();

    boolean isCloudEnv();

    boolean isCloudLaunchInfoValid();

    boolean isDebug();

    int loginBeforeCheck(ePlatform platform, UserLoginRet ret);

    void sendGameEvent(String json);

    void setLoginInfo(String info);

    void setupCGLoginInfo();

    boolean userCloudLoginRecord();
}
