/*
 * Looks up the module registered as "user" in ServiceRegistry on each call, and forwards to it
 * when it implements UserModuleApi. Without such a module, autoLogin does nothing and the login
 * getters return an empty record. All callers share one copy-on-write list of listeners.
 */
package app.sdk.impl.core.module.user;

import app.dravebex.shell.core.module.BaseModule;
import app.dravebex.shell.core.module.ServiceRegistry;
import app.user.LoginListener;
import app.user.UserModuleApi;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The login facade over the "user" module, and the listeners told of each login result. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    /**
     * Copy-on-write lets callers such as PayLifecycle remove entries while they iterate, because
     * each iteration sees a snapshot of the list.
     */
    private static final List<LoginListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static List<LoginListener> getListeners() {
        // Returns the live list, not a copy, so removals made through it take effect.
        return LISTENERS;
    }

    public static void addLoginListener(LoginListener listener) {
        // Null and already-present listeners (compared with equals) are skipped, so the list holds
        // no duplicates.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    private static UserModuleApi userModule() {
        // The lookup runs on every call, so a module registered later is still found.
        BaseModule module = ServiceRegistry.getInstance().getModule("user");
        return module instanceof UserModuleApi ? (UserModuleApi) module : null;
    }

    public void autoLogin() {
        UserModuleApi user = userModule();
        if (user != null) {
            user.autoLogin();
        }
    }

    /** The current login record; an empty (not logged in) one without a login module. */
    public UserLoginRet getLoginRet() {
        UserModuleApi user = userModule();
        UserLoginRet ret = user != null ? user.getLoginRecord() : null;
        // A fresh empty record is created each time one is missing, so callers must not rely on
        // getting the same object back.
        return ret != null ? ret : new UserLoginRet();
    }

    /**
     * Both aliases return the same current record as getLoginRet.
     */
    public UserLoginRet getLastLoginRet() {
        return getLoginRet();
    }

    public UserLoginRet getLoginResult() {
        return getLoginRet();
    }
}
