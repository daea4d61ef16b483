package sdk.runtime.core.impl.module.init;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.config.ConfManager;
import app.dravebex.shell.core.module.BaseModule;
import app.dravebex.shell.core.module.ServiceRegistry;
import app.pay.PayModule;
import app.share.module.ShareModule;
import app.sdk.impl.core.module.user.LoginManager;
import app.update.conf.UpdateConfRequest;
import app.update.conf.UpdateConfig;
import app.dravebex.login.model.FreeLoginUserModule;
import app.user.extra.UserModule;
import app.user.extra.GameDurationModule;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

/**
 * The example start of the service modules: it does the host's part and no more. It gives the host runtime
 * the application, registers the modules by name, inits them through their BaseModule, starts them,
 * schedules the game-duration report and fetches the config. The server is the setting YSDK_SERVER_URL.
 */
public class SdkCore {
    public static void start(Application app) {
        d.m().init(app);
        ServiceRegistry registry = ServiceRegistry.getInstance();
        // The login, pay and share modules are created and registered here (FreeLoginUserModule as
        // "user_free_login" before UserModule, which looks it up in onInit).
        registry.register("user_free_login", new FreeLoginUserModule());
        registry.register("user", new UserModule());
        registry.register("pay", new PayModule());
        registry.register("share", new ShareModule());
        for (BaseModule module : registry.getModules()) {
            module.init();
        }
        for (BaseModule module : registry.getModules()) {
            module.onStart();
        }
        com.tencent.ysdk.shell.framework.m.b.a().a(new GameDurationModule());
        ConfManager.getInstance().requestConfig(0);
    }

    /** Asks the server for the update config of this app and device; the reply goes to callback. */
    public static void fetchUpdateConfig(int scene, h callback) {
        UpdateConfig conf = new UpdateConfig();
        conf.appId = d.m().q();
        conf.scene = scene;
        conf.productModel = Build.MODEL;
        conf.os = "android";
        conf.osVersion = Build.VERSION.RELEASE;
        conf.sdkVersion = YSDKApi.getVersion();
        try {
            PackageInfo info = d.m().g().getPackageManager().getPackageInfo(d.m().g().getPackageName(), 0);
            conf.appVersionName = info.versionName;
            conf.appVersionCode = info.versionCode;
        } catch (Exception e) {
            conf.appVersionName = "";
        }
        UserLoginRet login = LoginManager.getInstance().getLoginRet();
        conf.openId = login.open_id;
        conf.platform = login.platform;
        conf.channel = YSDKApi.getChannelId();
        conf.regChannel = YSDKApi.getRegisterChannelId();
        k.a().a(new UpdateConfRequest(conf, callback));
    }
}
