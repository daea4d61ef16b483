/*
 * Forwards QQ and WX login results to the cloud side as an encoded remote event. handleLoginResult
 * drops null results, results outside the cloud environment (as FreeLoginManager reports it) and
 * other platforms. handleLoginResultInner then drops any login type other than 0 before it builds
 * a YSDKLoginResultRemoteEvent and sends it through FreeLoginManager.sendGameEvent. Callers reach
 * the shared instance through getInstance.
 */
package app.user.extra.debug;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import app.sdk.impl.core.base.log.Logger2;

import app.dravebex.login.event.YSDKLoginResultRemoteEvent;
import app.dravebex.login.model.FreeLoginManager;

public class CloudLoginHandler {


    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile CloudLoginHandler instance;

    public CloudLoginHandler() {

    }

    public static CloudLoginHandler getInstance() {
        if (instance == null) {
            synchronized (CloudLoginHandler.class) {
                if (instance == null) {
                    instance = new CloudLoginHandler();
                }
            }
        }
        return instance;
    }


    public void handleLoginResult(UserLoginRet loginRet) {
        Logger2.info("YSDK_CG_LOGIN", "handleLoginResult");
        if (loginRet == null) {
            Logger2.error("YSDK_CG_LOGIN", "loginRet is null");
            return;
        }
        if (!FreeLoginManager.getInstance().isCloudEnv()) {
            Logger2.info("YSDK_CG_LOGIN","is not cloudEnv");
            return;
        }
        Logger2.info("YSDK_CG_LOGIN", "platform= " + loginRet.platform);
        // Platforms other than QQ and WX are logged above and then ignored.
        if (loginRet.platform == ePlatform.QQ.val() || loginRet.platform == ePlatform.WX.val()) {
            handleLoginResultInner(loginRet);
        }
    }

    private void handleLoginResultInner(UserLoginRet loginRet) {
        // Only login type 0 is forwarded; any other type returns after logging.
        if (loginRet.getLoginType() != 0) {
            Logger2.info("YSDK_CG_LOGIN","handleLoginResultInner loginType= " + loginRet.getLoginType());
            return;
        }
        YSDKLoginResultRemoteEvent.Builder builder = new YSDKLoginResultRemoteEvent.Builder();
        // Success is ret == 0; flag and msg travel as the error code and message whatever the
        // outcome.
        builder.setLoginSucceeded(loginRet.ret == 0)
                .setGameOpenId(loginRet.open_id)
                .setLoginChannel(platformName(loginRet.platform))
                .setErrCode(loginRet.flag)
                .setErrMsg(loginRet.msg);

        YSDKLoginResultRemoteEvent event = builder.build();
        FreeLoginManager.getInstance().sendGameEvent(event.encode());
    }


    /**
     * Maps the platform to "qq" or "wx"; every other value yields "known".
     */
    private String platformName(int platform) {
        String name = "known";
        if (platform == ePlatform.QQ.val()) {
            name = "qq";
        } else if (platform == ePlatform.WX.val()) {
            name = "wx";
        }
        return name;
    }
}
