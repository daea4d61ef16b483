/*
 * Gives callers one process-wide entry point to the free-login and cloud-gaming user features. It
 * looks up the module registered as "user_free_login" and forwards login, logout, activity-result
 * and listener calls to it. It registers itself as that module's UserListener, so each login
 * result passes through OnLoginNotify. There the result is stored and stamped with the platform
 * chosen by the latest login or loginWithMemory call, then relayed to the caller's listener. Login
 * info strings given to setLoginInfo are parsed into a CgLoginInfo, which drives the cloud-record
 * and launch-mode checks and is pushed to the cloud-gaming interface. When the module is missing,
 * most calls log an error and do nothing, while result-returning calls give a fallback value.
 */
package app.dravebex.login.model;

import app.sdk.impl.core.base.log.Logger2;
import app.dravebex.shell.core.base.text.LogMessages;
import app.dravebex.shell.core.module.BaseModule;
import app.dravebex.shell.core.module.ServiceRegistry;
import app.user.extra.CgUserInterface;
import app.user.extra.FreeLoginApi;
import app.user.extra.debug.CgInfoBuilder;
import app.user.extra.debug.CgLoginInfo;
import app.user.extra.debug.CgLogger;
import app.user.extra.debug.CgValidator;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;

@YSDKSupportVersion("1.3.3")
public class FreeLoginManager implements UserListener, IFreeLoginUserApi {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile FreeLoginManager instance = null;
    /**
     * Set by login and loginWithMemory, and copied into each login result in OnLoginNotify; while
     * null, results keep their own platform.
     */
    public  ePlatform      platform;
    public  String         userId;
    public  String         loginInfo;
    public  int            loginFlag;
    public  String         openId;
    /**
     * The caller's listener; each notify callback drops its event while this is null.
     */
    public  UserListener   userListener;
    public  FreeLoginApi   freeLoginApi;
    /**
     * Last result seen by OnLoginNotify, possibly null; loginBeforeCheck copies it into the
     * caller's result.
     */
    public  UserLoginRet   lastLoginRet;
    public  ePlatform      loginPlatform;
    /**
     * Starts as CgLoginInfo.empty() so the cloud checks have an object before setLoginInfo runs.
     */
    public  CgLoginInfo    cgInfo;
    public  CgUserInterface cgUserInterface;

    public FreeLoginManager() {
        loginPlatform = ePlatform.QQ;
        cgInfo        = CgLoginInfo.empty();
    }

    /**
     * Uses the same registry key as getFreeLoginApi; the module is cached only if it implements
     * the interface, otherwise null is returned and the lookup repeats on the next call.
     */
    private CgUserInterface getCgUserInterface() {
        if (cgUserInterface != null) {
            return cgUserInterface;
        }
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
        if (null != serviceRegistry) {
            BaseModule module = serviceRegistry.getModule("user_free_login");
            if (module instanceof CgUserInterface) {
                cgUserInterface = (CgUserInterface) module;
            }
        }
        return cgUserInterface;
    }

    public static FreeLoginManager getInstance() {
        if (null == instance) {
            synchronized (FreeLoginManager.class) {
                if (null == instance) {
                    instance = new FreeLoginManager();
                }
            }
        }
        return instance;
    }

    private FreeLoginApi getFreeLoginApi() {
        if (null != freeLoginApi) {
            return freeLoginApi;
        }
        ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
        if (null != serviceRegistry) {
            BaseModule module = serviceRegistry.getModule("user_free_login");
            if (module instanceof FreeLoginApi) {
                freeLoginApi = (FreeLoginApi) module;
            }
        }
        return freeLoginApi;
    }

    /**
     * The result is stored before relaying so loginBeforeCheck can read it. If a platform has been
     * chosen, the passed object's platform is overwritten: after login(QQ), a result arrives
     * carrying QQ's val().
     */
    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        lastLoginRet = userLoginRet;
        if (null != userLoginRet && null != platform) {
            lastLoginRet.platform = platform.val();
        }
        Logger2.info("YSDK_LOGIN", "OnLoginNotify>>>");
        if (userListener != null) {
            userListener.OnLoginNotify(userLoginRet);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        if (userListener != null) {
            userListener.OnRelationNotify(userRelationRet);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        if (userListener != null) {
            userListener.OnWakeupNotify(wakeupRet);
        }
    }

    /**
     * Never returns null, falling back to an empty info object.
     */
    @NonNull
    public CgLoginInfo getCgInfo() {
        return null == cgInfo ? CgLoginInfo.empty() : cgInfo;
    }

    /**
     * [云游内部登录]
     *
     */
    public void cgInnerLogin(ePlatform ePlatform) {
        // ePlatform must be non-null because pfStr() is called for the log line before any check.
        Logger2.info("YSDK_CG_LOGIN", "cgInnerLogin " + ePlatform.pfStr());
        CgUserInterface tcgUserInterface = getCgUserInterface();
        if (tcgUserInterface == null) {
            Logger2.error("YSDK", "cgInnerLogin is null");
        } else {
            tcgUserInterface.loginWith(ePlatform);
        }
    }

    /**
     * The caller's listener is stored, but this manager is what gets registered with the module,
     * so events pass through OnLoginNotify first. Without the module the listener is kept but no
     * events reach it.
     */
    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
        FreeLoginApi freeLoginApi = getFreeLoginApi();
        if (null != freeLoginApi) {
            freeLoginApi.setUserListener(this);
        } else {
            Logger2.error("YSDK_LOGIN_FREE", LogMessages.moduleNotFound("setUserListener"));
        }
    }

    public void loginWithLocalRecord(boolean isAuto) {
        FreeLoginApi freeLoginApi = getFreeLoginApi();
        if (null != freeLoginApi) {
            freeLoginApi.loginWithLocalRecord(isAuto);
        } else {
            Logger2.error("YSDK_LOGIN_FREE", LogMessages.moduleNotFound("loginWithLocalRecord"));
        }
    }

    /**
     * Same check as checkLoginInfo, without reporting an event.
     */
    public boolean isLoginInfoValid(int platformValue) {
        return checkLoginInfo(platformValue, false);
    }

    /**
     * Returns false when the module is unavailable, so the caller treats the activity result as
     * unhandled.
     */
    public boolean forwardActivityResult(int requestCode, int resultCode, Intent data) {
        FreeLoginApi freeLoginApi = getFreeLoginApi();
        if (null != freeLoginApi) {
            return freeLoginApi.onActivityResult(requestCode, resultCode, data);
        }
        Logger2.error("YSDK_LOGIN_FREE", LogMessages.moduleNotFound("onActivityResult"));
        return false;
    }

    /**
     * Info is invalid when loginInfo is null or empty, or when the platform is Guest, whatever the
     * info. With report set, ret is -1 in both outcomes, the flag carries the result and the
     * timestamp is in whole seconds.
     */
    public boolean checkLoginInfo(int platformValue, boolean report) {
        boolean isValid = (TextUtils.isEmpty(loginInfo) || platformValue == ePlatform.Guest.val()) ? false : true;
        Logger2.debug("YSDK", "isLoginInfoVaild>>>isValid:" + isValid + ", mLoginInfo:" + loginInfo + ", platform:" + platformValue);
        if (report) {
            FreeLoginRet loginResult = new FreeLoginRet();
            loginResult.ret = -1;
            loginResult.flag = isValid ? 103103 : 103102;
            loginResult.msg = isValid ? "login info is valid" : "login info is inValid, platform" + platformValue + ", loginInfo:" + loginInfo;
            FreeLoginUserModule.reportFreeLoginEvent(loginResult, (System.currentTimeMillis() / 1000));
        }
        return isValid;
    }

    /**
     * The platform is recorded even when the module is missing, so a later result from any path is
     * still stamped with it.
     */
    public void login(ePlatform platform) {
        this.platform = platform;
        FreeLoginApi freeLoginApi = getFreeLoginApi();
        if (null != freeLoginApi) {
            freeLoginApi.login();
        } else {
            Logger2.error("YSDK_LOGIN_FREE", LogMessages.moduleNotFound("login"));
        }
    }

    /**
     * Without the module, a result with ret 1 and flag 1005 is returned rather than null.
     */
    public UserLoginRet getLoginRecord() {
        FreeLoginApi freeLoginApi = getFreeLoginApi();
        if (null != freeLoginApi) {
            return freeLoginApi.getLoginRecord();
        }
        Logger2.info("YSDK_LOGIN", "getLoginRecord>>>null");
        UserLoginRet userLoginRet = new UserLoginRet();
        userLoginRet.ret = 1;
        userLoginRet.flag = 1005;
        return userLoginRet;
    }

    public void loginWithMemory(ePlatform platform) {
        this.platform = platform;
        FreeLoginApi freeLoginApi = getFreeLoginApi();
        if (null != freeLoginApi) {
            freeLoginApi.loginWithMemory();
        } else {
            Logger2.error("YSDK_LOGIN_FREE", LogMessages.moduleNotFound("loginWithMemory"));
        }
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String getLoginInfo() {
        return loginInfo;
    }

    @Override
    public ePlatform getLoginPlatformFormInfo() {
        return loginPlatform;
    }

    public int getLoginFlag() {
        return loginFlag;
    }

    /**
     * Unlike login and loginWithMemory, this leaves platform unchanged, so results keep the
     * earlier stamp.
     */
    public void loginWithLaunchRecord() {
        FreeLoginApi freeLoginApi = getFreeLoginApi();
        if (null != freeLoginApi) {
            freeLoginApi.loginWithLaunchRecord();
        } else {
            Logger2.error("YSDK_LOGIN_FREE", LogMessages.moduleNotFound("loginWithLaunchRecord"));
        }
    }

    /**
     * Reports false when the cloud-gaming interface cannot be found.
     */
    @Override
    public boolean isCloudEnv() {
        CgUserInterface tcgUserInterface = getCgUserInterface();
        if (tcgUserInterface == null) {
            return false;
        }
        boolean isCloudEnv = tcgUserInterface.isCloudEnv();
        Logger2.info("YSDK_CG_LOGIN", "isCloudEnv= " + isCloudEnv);
        return isCloudEnv;
    }

    @Override
    public boolean isCloudLaunchInfoValid() {
        // Requires cgInfo to pass CgLoginInfo.isValidOrNull and its login mode to be a launch
        // mode.
        return CgLoginInfo.isValidOrNull(cgInfo) && CgValidator.isLaunchMode(cgInfo.getLoginMode());
    }

    @Override
    public boolean isDebug() {
        return com.tencent.ysdk.shell.framework.d.m().v();
    }

    public void logout() {
        FreeLoginApi freeLoginApi = getFreeLoginApi();
        if (null != freeLoginApi) {
            freeLoginApi.logout();
        } else {
            Logger2.error("YSDK_LOGIN_FREE", LogMessages.moduleNotFound("logout"));
        }
    }

    /**
     * Starts a memory login, then copies lastLoginRet into the caller's object. The copy reflects
     * whatever OnLoginNotify stored by the time loginWithMemory returns. Returns the copied
     * platform, or 0 when no result object is given.
     */
    @Override
    public int loginBeforeCheck(ePlatform platform, UserLoginRet userLoginRet) {
        loginWithMemory(platform);
        if (null != userLoginRet) {
            userLoginRet.copy(lastLoginRet);
        }
        Logger2.info("YSDK_LOGIN", "loginBeforeCheck return");
        return null != userLoginRet ? userLoginRet.platform : 0;
    }

    @Override
    public void sendGameEvent(String json) {
        CgUserInterface tcgUserInterface = getCgUserInterface();
        if (tcgUserInterface == null) {
            Logger2.error("YSDK", "sendGameEvent but cgUserInterface is null");
        } else {
            tcgUserInterface.sendGameEvent(json);
        }
    }

    /**
     * cgInfo is replaced even if the cloud-gaming interface is missing, so setupCGLoginInfo can
     * push it later.
     */
    @Override
    public void setLoginInfo(String info) {
        Logger2.info("YSDK_LOGIN", "setLoginInfo>>>" + info);
        loginInfo = info;
        cgInfo    = new CgInfoBuilder().parse(info);
        Logger2.info("YSDK_CG_LOGIN", "cgInfo= " + cgInfo.toString());
        CgUserInterface tcgUserInterface = getCgUserInterface();
        if (null != tcgUserInterface) {
            tcgUserInterface.setCgInfo(cgInfo);
        }
        Logger2.info("YSDK_CG_LOGIN", "fill cgInfo");
    }

    /**
     * Pushes the current cgInfo again without reparsing loginInfo; does nothing when the interface
     * is unavailable.
     */
    @Override
    public void setupCGLoginInfo() {
        CgUserInterface tcgUserInterface = getCgUserInterface();
        if (null != tcgUserInterface) {
            tcgUserInterface.setCgInfo(cgInfo);
        }
    }

    /**
     * [快速判断当前是否存在云游登录记录]
     */
    @Override
    public boolean userCloudLoginRecord() {
        // True when cgInfo passes isValidOrNull and its login mode is either a task-record or a
        // cloud-record mode.
        boolean hasRecord = CgLoginInfo.isValidOrNull(cgInfo) && (CgValidator.isTaskRecordMode(cgInfo.getLoginMode()) || CgValidator.isCloudRecordMode(cgInfo.getLoginMode()));
        CgLogger.log("userCloudLoginRecord= " + hasRecord);
        return hasRecord;
    }
}
