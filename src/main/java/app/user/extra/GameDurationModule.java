/*
 * Measures the seconds since this instance was created and reports them each time h() runs. h()
 * also moves reportLevel, which a() returns, from 1 to 5 once ten minutes have passed. b() always
 * returns 1.
 */
package app.user.extra;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.module.report.ErrorReporter;
import app.sdk.impl.core.module.user.LoginManager;

public class GameDurationModule extends com.tencent.ysdk.shell.framework.m.a_2 {
    /**
     * Wall-clock start time in whole seconds, fixed at construction. It is also sent as localTime
     * in every report.
     */
    public long startTimeSeconds = System.currentTimeMillis() / 1000L;
    public long elapsedSeconds = 0;
    public int reportLevel = 1;

    public GameDurationModule() {
        super("YSDKDuration");
    }

    @Override
    public int a() {
        return reportLevel;
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public void h() {
        elapsedSeconds = System.currentTimeMillis() / 1000L - startTimeSeconds;
        // The threshold is 600 seconds: an elapsed time of 599 keeps level 1, and 600 sets level
        // 5.
        if (elapsedSeconds < 10 * 60) {
            reportLevel = 1;
        } else {
            reportLevel = 5;
        }
        Logger2.info("YSDKDuration", new StringBuilder("Game time Duration :").append(elapsedSeconds).toString());

        HashMap<String, String> extra = new HashMap<>();
        // gameType is always sent as the string "5", and gameTime is the elapsed seconds computed
        // above.
        extra.put("gameType", String.valueOf(5));
        extra.put("gameTime", String.valueOf(elapsedSeconds));
        extra.put("localTime", String.valueOf(startTimeSeconds));
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();
        ErrorReporter.report("YSDK_Game_GameTime", 0, "", userLoginRet.platform, userLoginRet.open_id, extra,
                System.currentTimeMillis(), false);
    }
}
