package app.dravebex.shell.core.module;

import android.app.Activity;

/**
 * A service module as the host drives it: registered by name in ServiceRegistry, then init() (which runs
 * onInit()), then onStart(); onResume/onPauseHook follow the game's Activity; destroy() at the end.
 */
public class BaseModule {
    public String moduleName;

    public void init() {
        onInit();
    }

    public void onInit() {
    }

    public void onStart() {
    }

    public void onResume(Activity activity) {
    }

    public void onPauseHook(Activity activity) {
    }

    public void destroy() {
    }
}
