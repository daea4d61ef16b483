/*
 * Runs login for a cloud-game environment through CgSdk and delivers each result to a
 * UserListener. The constructor builds two handlers and initializes CgSdk. login() and
 * loginInBackground() post a message whose handler runs loginAsync, which passes the current
 * CgLoginInfo to the handler LoginHandlerRegistry picks by login mode. Outcomes return through
 * loginCallback, which builds a FreeLoginRet, stores it through notifyLoginResult as the record
 * getLoginRecord returns, and reports it. loginWith instead asks CgSdk directly for a QQ or WX
 * login, and CgSdk client events feed the shared CgLoginState.
 */
package app.dravebex.login.model;

import app.sdk.impl.core.base.log.Logger2;
import app.dravebex.shell.core.module.BaseModule;
import app.sdk.impl.core.module.report.ErrorReporter;
import app.core.report.ReportMode;
import app.core.user.LoginStats;
import app.user.extra.CgUserInterface;
import app.user.extra.FreeLoginApi;
import app.user.extra.debug.CgConfigProvider;
import app.user.extra.debug.CgInitInfo;
import app.user.extra.debug.CgLogger;
import app.user.extra.debug.CgLoginInfo;
import app.user.extra.debug.CgValidator;
import app.user.extra.debug.LoginCallback;
import app.user.extra.debug.LoginHandlerRegistry;
import app.user.extra.debug.LoginState;
import app.user.extra.debug.OkHttpLoader;
import app.core.user.extra.debug.state.CgLoginState;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import support.text.format.builder.MethodNameFormatter;

/**
 * 免登录授权登录功能实现
 */
public class FreeLoginUserModule extends BaseModule implements FreeLoginApi, CgUserInterface {
    /**
     * Null until createCgSdk constructs it; it can be non-null while cgSdkInitialized is still
     * false if init() threw after construction.
     */
    public CgSdk cgSdk;

    /**
     * Becomes true only after cgSdk.init() returns without throwing; initCgSdk reads it to skip
     * re-creation, while loginWith tests cgSdk for null instead.
     */
    public AtomicBoolean cgSdkInitialized = new AtomicBoolean();

    /**
     * Runs loginAsync on its looper only for message code 1, which login() and
     * loginWithLocalRecord() post; any other code is ignored.
     */
    public class MainLoginHandler extends Handler {
        public MainLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Logger2.i("YSDK_LOGIN", "loginAsync");
                loginAsync();
            }
        }
    }

    /**
     * Holds the last result given to notifyLoginResult, or the default record built by
     * getLoginRecord; logout sets it back to null.
     */
    public UserLoginRet loginRet;

    public UserListener userListener;
    public Handler mainHandler;

    /**
     * Same as MainLoginHandler but reacts only to code 2, which loginInBackground posts to
     * bgHandler, so the login work runs on the second looper.
     */
    public class BackgroundLoginHandler extends Handler {
        public BackgroundLoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Logger2.i("YSDK_LOGIN", "loginAsync in bg");
                loginAsync();
            }
        }
    }

    public Handler bgHandler;

    /**
     * Returns nothing; the outcome reaches the listener through loginCallback's onSuccess or
     * onFail, called by the chosen handler.
     */
    private void loginAsync() {
        CgLogger.info("free login OK-loginAsync");
        HashMap<String, String> extras = new HashMap<String, String>();
        // cgInfo starts non-null, but setCgInfo can replace it with null; the listener then gets a
        // failure with ret 1 and flag 103102, and no handler is called.
        if (cgInfo == null) {
            Logger2.e("YSDK_LOGIN", "cgInfo is null");
            FreeLoginRet freeLoginRetError = new FreeLoginRet();
            freeLoginRetError.ret = 1;
            freeLoginRetError.flag = 103102;
            freeLoginRetError.msg = "cgInfo is null";
            notifyLoginResult(freeLoginRetError);
        } else {
            extras.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
            ePlatform platform = cgInfo.getPlatform();

            // The handler is looked up by login mode, and passing loginCallback is what makes its
            // result reach notifyLoginResult and the reports.
            LoginHandlerRegistry.getHandler(cgInfo.getLoginMode()).login(cgInfo, loginCallback);

            // Statistics are reported only for platforms CgValidator treats as free login, and
            // only after the handler call has been made.
            if (CgValidator.isFreeLogin(platform.val())) {
                LoginStats.report(0, "1", platform);
            }
        }
    }

    /**
     * Shared with cgSdkEventListener, whose onClientEvent feeds each client event into it.
     */
    public CgLoginState loginStateHolder;
    /**
     * Field initializers, including cgSdkEventListener and loginCallback, run before this body, so
     * initCgSdk can pass a ready listener to CgSdk; loginStateHolder is set first so client events
     * find it assigned.
     */
    public FreeLoginUserModule() {
        loginStateHolder = new CgLoginState();
        super.init();
        CgLogger.info("FreeLoginUserModule init start");
        //init Main msg queue
        Looper mainLooper  = com.tencent.ysdk.shell.framework.d.m().a(0);
        mainHandler = new MainLoginHandler(mainLooper);
        //init BG msg queue
        Looper backgroundLooper  = com.tencent.ysdk.shell.framework.d.m().a(1);
        bgHandler = new BackgroundLoginHandler(backgroundLooper);

        // Failures inside CgSdk creation are logged and swallowed, so construction always
        // completes and cgSdk may remain null.
        initCgSdk();
        CgLogger.info("FreeLoginUserModule init finish");
    }

    @Override
    public void loginWithLocalRecord(boolean isAuto) {
        Logger2.i("YSDK_LOGIN", "Free login loginWithLocalRecord");
        Message message = new Message();
        message.what = 1;
        mainHandler.sendMessage(message);
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet cloudRecord) {
        Logger2.w("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger2.w("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    /** Tells the listener at once of the login record held in memory (loginBeforeCheck reads it right after). */
    @Override
    public void loginWithMemory() {
        if (userListener != null) {
            userListener.OnLoginNotify(getLoginRecord());
        }
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger2.w("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        // The listener is still called, with null, so a caller waiting on the callback always gets
        // an answer.
        if (listener != null) {
            listener.OnRelationNotify(null);
        }
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        Logger2.w("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger2.w("YSDK_DOCTOR", "Free login don't support handleIntent!");
        return null;
    }

    /**
     * Platform object Free login donot support
     */
    @Override
    public Object getPlatformObject() {
        Logger2.w("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public void logout() {
        Logger2.i("YSDK", "Free logout!");
        // Only clears the stored record; nothing reaches the listener or CgSdk, and the next
        // getLoginRecord builds a fresh default.
        loginRet = null;
    }

    @Override
    public void login() {
        Logger2.i("YSDK_LOGIN", "Free login OK-login");
        Message message = new Message();
        message.what = 1;
        mainHandler.sendMessage(message);
    }

    @Override
    public void loginInBackground() {
        Logger2.i("YSDK_LOGIN", "Free login OK-login");
        Message message = new Message();
        message.what = 2;
        bgHandler.sendMessage(message);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // String.valueOf turns a null intent into the text "null", so logging works for any input;
        // the method returns false for every request.
        String dataToString = String.valueOf(data);
        Logger2.i("YSDK_LOGIN", MethodNameFormatter.formatArgs("requestCode=", requestCode, ", resultCode=", resultCode, ", data=")
                .append(dataToString)
                .toString());
        return false;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger2.i("YSDK", "Free login getLoginRecord");
        // Lazily builds a default record with platform 8 so this never returns null; it stays
        // stored until a login result or logout replaces it.
        if (loginRet == null) {
            loginRet = new UserLoginRet();
            loginRet.platform = 8;
        }
        return loginRet;
    }

    /**
     * Stores the result and tells the listener; every login path in this class ends here,
     * including validation failures and unsupported platforms.
     */
    private void notifyLoginResult(FreeLoginRet ret) {
        // A null result is turned into a failure with ret 1 and flag 3104 rather than skipped, so
        // the listener is still notified.
        if (ret == null) {
            ret = new FreeLoginRet();
            ret.ret = 1;
            ret.flag = 3104;
            ret.msg = "notify game login ret is null";
        }

        ret.setLoginType(0);
        // The stored object is what getLoginRecord, and so loginWithMemory, hand out later.
        this.loginRet = ret;

        // The listener gets a separate UserLoginRet filled by copy() with the platform set
        // explicitly; its token of type 6 is then given type 3 when the platform equals
        // ePlatform.WX.val() and type 1 for any other platform.
        final UserLoginRet cloneRet = new UserLoginRet();
        cloneRet.copy(loginRet);
        cloneRet.platform = this.loginRet.platform;
        int tokenType = cloneRet.platform == ePlatform.WX.val() ? 3 : 1;
        cloneRet.getTokenByType(6).type = tokenType;

        if (userListener != null) {
            userListener.OnLoginNotify(cloneRet);
        }
    }

    @Override
    public void sendGameEvent(String json) {
        CgLogger.info("sendGameEvent");
        // Exceptions from CgSdk are logged and swallowed, and a null cgSdk only logs, so the
        // caller never learns whether the event was sent.
        if (cgSdk != null) {
            try {
                cgSdk.sendGameEvent(json);
                CgLogger.info("sendGameEvent finish");
            } catch (Exception e) {
                CgLogger.error(MethodNameFormatter.begin("sendGameEvent ").append(e.getMessage()).toString());
            }
        } else {
            CgLogger.info("sendGameEvent but cgSdk is null");
        }
    }

    @Override
    public boolean isCloudEnv() {
        // With no instance, this starts initialization but still answers false for this call even
        // if it succeeds; later calls query the new instance.
        if (cgSdk == null) {
            initCgSdk();
            return false;
        }
        try {
            return cgSdk.isZennoRioEnv();
        } catch (UnsatisfiedLinkError e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends one ErrorReporter event named YSDK_User_Login_LocalLogin_FREELOGIN carrying the
     * result's flag, msg and open_id plus loginTime.
     */
    public static void reportFreeLoginEvent(FreeLoginRet result, long loginTime) {
        Logger2.i("reportFreeLoginEvent");

        HashMap<String, String> extras = new HashMap<String, String>();
        // If one getter throws, the keys already put stay in the map and the report below is still
        // sent with those partial extras.
        try {
            extras.put("isFirst", String.valueOf(result.getUserType()));
            extras.put("channel", com.tencent.ysdk.shell.framework.d.m().h());
            extras.put("regChannel", result.getRegChannel());
            extras.put("offerid", com.tencent.ysdk.shell.framework.d.m().o());
        } catch (Exception localException) {
            Logger2.i("sandbox", localException);
        }
        ErrorReporter.report("YSDK_User_Login_LocalLogin_" + "FREELOGIN",
                result.flag,
                result.msg,
                7,
                result.open_id,
                extras,
                loginTime,
                true);
    }

    @Override
    public void launch(CgLoginInfo info) {
        // cgInfo is replaced before login() queues the message, so the loginAsync that runs on the
        // handler reads this info.
        cgInfo = info;
        CgLogger.error(MethodNameFormatter.begin("launch cgInfo= ").append(cgInfo.toString()).toString());
        login();
    }

    private void createCgSdk() {
        loadCgSdkLibs();
        OkHttpLoader.checkOkhttp();
        try {
            // cgSdk is assigned before init(), so an init() failure leaves an instance in place
            // with the flag still false.
            cgSdk = new CgSdk(cgSdkEventListener);
            cgSdk.init();
            cgSdkInitialized.set(true);

            // OkHttp is prepared only in this environment, and only when the config loads and asks
            // for dynamic loading; the early returns keep the flag already set.
            if (cgSdk.isZennoRioEnv()) {
                CgInitInfo cgInitInfo = CgConfigProvider.load();
                if (cgInitInfo == null) {
                    return;
                }
                if (!cgInitInfo.isDynamicLoadOkhttp()) {
                    return;
                }
                OkHttpLoader.prepareOkhttp();
            }
        } catch (UnsatisfiedLinkError e) {
            CgLogger.error(MethodNameFormatter.begin("registerCgEvent ").append(e.getMessage()).toString());
        } catch (Exception e) {
            CgLogger.error(MethodNameFormatter.begin("registerCgEvent ").append(e.getMessage()).toString());
        }
    }

    /**
     * Each loadNativeLibrary call catches its own errors, so one failing library does not stop
     * attempts on the rest; the outer catches cover the four following calls.
     */
    private void loadCgSdkLibs() {
        try {
            CgLogger.info("tryLoadCgSdkLib");
            loadNativeLibrary("protobuf");
            loadNativeLibrary("cgsdk");
            loadNativeLibrary("cgsdk-loader");
            loadNativeLibrary("cgsdk-jni");
            com.tencent.ysdk.shell.framework.i.e.b("protobuf");
            com.tencent.ysdk.shell.framework.i.e.b("cgsdk");
            com.tencent.ysdk.shell.framework.i.e.b("cgsdk-loader");
            com.tencent.ysdk.shell.framework.i.e.b("cgsdk-jni");
            CgLogger.info("tryLoadCgSdkLib finish");
        } catch (UnsatisfiedLinkError e) {
            CgLogger.error(MethodNameFormatter.begin("tryLoadCgSdkLib ").append(e.getMessage()).toString());
        } catch (Exception e) {
            CgLogger.error(MethodNameFormatter.begin("tryLoadCgSdkLib ").append(e.getMessage()).toString());
        }
    }

    private void loadNativeLibrary(String libName) {
        try {
            // For example "cgsdk" becomes "libcgsdk.so".
            String libFileName = MethodNameFormatter.begin("lib").append(libName).append(".so").toString();
            com.tencent.ysdk.shell.framework.d.m().b(libFileName);
        } catch (UnsatisfiedLinkError e) {
            CgLogger.error(MethodNameFormatter.begin("trySystemLoadLibrary ").append(e.getMessage()).toString());
        } catch (Exception e) {
            CgLogger.error(MethodNameFormatter.begin("trySystemLoadLibrary ").append(e.getMessage()).toString());
        }
    }

    public void initCgSdk() {
        CgLogger.info("initCGSdk");
        // Only the flag is read; a failed attempt leaves it false, so a later call tries creation
        // again.
        if (cgSdkInitialized.get()) {
            CgLogger.error("cgsdk had init");
            return;
        }

        createCgSdk();
    }

    /**
     * Starts non-null so loginAsync can proceed before any setCgInfo; setCgInfo and launch replace
     * it wholesale.
     */
    public CgLoginInfo cgInfo = new CgLoginInfo();

    @Override
    public void setCgInfo(CgLoginInfo cgInfo) {
        this.cgInfo = cgInfo;
    }

    @Override
    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public void loginWith(ePlatform platform) {
        Logger2.i("YSDK_CG_LOGIN", MethodNameFormatter.begin("loginWith ").append(platform.pfStr()).toString());
        // If construction fails, cgSdk stays null; the exception from the call below is caught,
        // logged and notified to the listener as a failure.
        if (cgSdk == null) {
            createCgSdk();
        }
        // Only QQ and WX map to CgSdk platform strings; any other platform is answered with ret
        // -1, flag 8002 and a message naming it, without calling CgSdk.
        String localPlatform = "";
        if(platform == ePlatform.QQ){
            localPlatform="qq";
        }else if(platform == ePlatform.WX){
            localPlatform="wechat";
        } else {
            FreeLoginRet errorResult = new FreeLoginRet();
            errorResult.ret = -1;
            errorResult.flag = 8002;
            errorResult.msg = MethodNameFormatter.begin("暂不支持此").append(platform.pfStr()).append("类型的平台登录").toString();
            notifyLoginResult(errorResult);
            return;
        }
        try {
            cgSdk.loginWith(localPlatform);
            Logger2.i("YSDK_CG_LOGIN", "loginWith finish");
        } catch (Exception e) {
            CgLogger.warn(MethodNameFormatter.begin("loginWith ").append(e.getMessage()).toString());
            // Here flag is left unset; the exception text becomes the message.
            FreeLoginRet failResult = new FreeLoginRet();
            failResult.ret = -1;
            failResult.msg = MethodNameFormatter.begin("loginWith ").append(e.getMessage()).toString();
            notifyLoginResult(failResult);
        }
    }

    /**
     * Passed to the CgSdk constructor in createCgSdk; only onClientEvent changes state, and the
     * other two callbacks just log.
     */
    public CgSdkEvent cgSdkEventListener = new CgSdkEvent() {
        @Override
        public void onClientEvent(String json) {
            Logger2.i("YSDK_CG_LOGIN", MethodNameFormatter.begin("onClientEvent event is null ").append(json == null).toString());
            try {
                // Exceptions from the state machine are logged here so they do not propagate back
                // into CgSdk.
                loginStateHolder.withEvent(json).execute();
            } catch (Exception e) {
                Logger2.e("YSDK_CG_LOGIN", e.getMessage());
            }

        }

        @Override
        public void onCloudInfo(CloudInfo cloudInfo) {
            Logger2.i("YSDK_CG_LOGIN", MethodNameFormatter.begin("onCloudInfo cloudInfo is null ").append(cloudInfo == null).toString());
            if (cloudInfo == null) {
                return;
            }
            String message = MethodNameFormatter.begin("deviceId= ").append(cloudInfo.device_id)
                    .append("identity= ").append(cloudInfo.identity).toString();
            Logger2.i("YSDK_CG_LOGIN", "onDeviceInfo: " + message);
        }

        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo) {
            Logger2.i("YSDK_CG_LOGIN", MethodNameFormatter.begin("onDeviceInfo deviceInfo is null ").append(deviceInfo == null).toString());
            if (deviceInfo == null) {
                return;
            }
            String message = MethodNameFormatter.begin("qimei= ").append(deviceInfo.qimei).append("imei= ").append(deviceInfo.imei).append("type= ").append(deviceInfo.type).append("uevent= ").append(deviceInfo.uevent).append("extra= ").append(deviceInfo.extra).toString();
            Logger2.i("YSDK_CG_LOGIN", "onDeviceInfo: " + message);
        }
    };

    /**
     * Receives the outcome of the handler started in loginAsync and turns it into exactly one
     * listener notification per call.
     */
    public final LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onSuccess(LoginState state) {
            CgLogger.error(MethodNameFormatter.begin("onLoginSucc loginMode= ").append(state.getStatus()).append(" , cgInfo= ")
                    .append(state.getSource().toString()).toString());
            CgLoginInfo info = state.getSource();
            // Failure here uses flag 103102, the same flag loginAsync uses for a null cgInfo.
            if (!CgLoginInfo.isValidOrNull(info)) {
                onFail(103102, "cgInfo is invalid");
                return;
            }
            FreeLoginRet result;
            // Three outcomes: free-login modes build the result from state; platform free-login
            // modes report a plain success and return; any other mode is treated as unsupported.
            if (CgValidator.isFreeLogin(info.getLoginMode())) {
                result = FreeLoginRet.fromFreeLoginInfo(state);
                Logger2.i("YSDK_CG_LOGIN", MethodNameFormatter.begin("freeLoginRet= ").append(result.toString()).toString());
                notifyLoginResult(result);
            } else {
                // platform login modes are reported as success without a free login record
                if (CgValidator.isPlatformFreeLogin(info.getLoginMode())) {
                    FreeLoginRet platformResult = new FreeLoginRet();
                    platformResult.ret = 0;
                    platformResult.flag = 0;
                    platformResult.msg = "platform free login succ!";
                    notifyLoginResult(platformResult);
                    return;
                }
                Logger2.e("YSDK_CG_LOGIN", MethodNameFormatter.begin("not support this login mode ").append(info.getLoginMode()).toString());
                // onFail notifies the listener and sends its own report, then this path also
                // reaches reportFreeLoginEvent with ret -1 and flag 8004, so it yields one
                // notification and two reports.
                onFail(8004, "not support this login mode " + info.getLoginMode());
                result = new FreeLoginRet();
                result.ret = -1;
                result.flag = 8004;
            }
            // Reached only on free-login success and on the unsupported-mode path; the platform
            // path returned earlier without this report.
            reportFreeLoginEvent(result, state.getTimestamp());
        }

        @Override
        public void onFail(int code, String why) {
            // Builds a failure with ret -1, the given code as flag and the reason as msg, notifies
            // it, then reports it with extra isCloudEnv set to "1".
            FreeLoginRet failResult = new FreeLoginRet();
            failResult.ret = -1;
            failResult.flag = code;
            failResult.msg = why;
            notifyLoginResult(failResult);
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("isCloudEnv", "1");
            // The time is sent in whole seconds: for example, 5500 ms divides to 5 because integer
            // division drops the remainder.
            ErrorReporter.report(failResult.ret, "login fail", ePlatform.FreeLogin.val(), failResult.open_id, extras,
                    System.currentTimeMillis() / 1000L, true, ReportMode.Default, "");
        }
    };

}
