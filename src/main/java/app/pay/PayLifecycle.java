package app.pay;

import app.config.SdkConfig;
import app.config.event.EventReporter;
import app.sdk.impl.core.module.user.LoginManager;
import app.user.LoginListener;

import com.tencent.ysdk.shell.framework.d;

/** What PayModule.destroy() undoes of its init(): its login listener and the cloud pay pipe. */
public class PayLifecycle {
    public static void unregisterListeners() {
        for (LoginListener listener : LoginManager.getListeners()) {
            if (listener instanceof PayModule.LoginListener) {
                LoginManager.getListeners().remove(listener);
            }
        }
    }

    public static void releaseResources() {
        if (SdkConfig.isCloudPay()) {
            try {
                d.m().g().unbindService(EventReporter.getServiceConnection());
            } catch (IllegalArgumentException notBound) {
                // the pipe service was never bound
            }
        }
    }
}
