package app.core.user;

import app.sdk.impl.core.base.log.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;

/** Login statistics; the stat server is the host's, so they are logged. */
public class LoginStats {
    public static void report(int ret, String type, ePlatform platform) {
        Logger2.info("YSDK_LOGIN_STAT", "ret=" + ret + " type=" + type + " platform=" + platform.pfStr());
    }
}
