/*
 * On start-up, the application installs MultiDex and registers ActivityStack for activity
 * lifecycle events. It then builds a Deploy with itself as context and initializes the modules
 * named in getLoadParams.
 */
package app.auto;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.auto.runner.base.ActivityStack;

import java.util.Arrays;
import java.util.List;

public class App extends MultiDexApplication {

    public List getLoadParams() {
        // These strings must equal Deploy's key constants exactly, since Deploy matches them with
        // contains.
        return Arrays.asList( "crashhandler", "DIPUTIL","SPREF", "STORAGE_SD_DIR","XUTIL");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        AndroidInstance.get(Deploy.class, this).addlist(getLoadParams())
                .init();
    }

}
