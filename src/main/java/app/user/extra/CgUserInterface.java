package app.user.extra;

import app.user.extra.debug.CgLoginInfo;

import com.tencent.ysdk.framework.common.ePlatform;

/** The cloud-game side of the free login module. */
public interface CgUserInterface {
    void sendGameEvent(String json);

    boolean isCloudEnv();

    void launch(CgLoginInfo info);

    void setCgInfo(CgLoginInfo info);

    void loginWith(ePlatform platform);
}
