/*
 * Lists the application's own classes and shows them: getFilteredClassNames opens the dex data of
 * the installed package, walks each class name in entry order and keeps those that pass kept, and
 * use obtains an instance through get, collects that list and hands it to ShareAlert.listAlert.
 * Names are only read from the dex index; no class is loaded.
 */
package app.auto.runner.base.acty;

import androidx.annotation.Nullable;

import app.auto.AndroidInstance;
import app.auto.runner.base.utility.ShareAlert;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DexUtil extends AndroidInstance {


    public List<String> getFilteredClassNames() {
        ArrayList<String> filteredClassNames = new ArrayList<>();

        try {
           // On IOException the stack trace is printed and the names collected so far, possibly
           // none, are returned.
           DexFile dexFile = new DexFile(this.getContext().getPackageCodePath());

            DexFile dex = dexFile;
            Enumeration<String> entries = dex.entries();

            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                if (kept(className)) {
                    filteredClassNames.add(className);
                }
            }
            dex.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filteredClassNames;
    }

    /**
     * Substring tests, not package prefixes: app.auto.Main passes, app.auto.Main$1 fails on the
     * dollar sign, and any name containing android anywhere fails, which also covers the androidx
     * and android.support tests.
     */
    public static boolean kept(String className) {
        return !className.contains("com.google") && !className.contains("android.support") && !className.contains("javassist.bytecode") && !className.contains("android") && !className.contains("androidx") && !className.contains("com.blankj") && !className.contains("javassist") && !className.contains("kotlin") && !className.contains("$") && !className.contains("org.reflections") && !className.contains("org.intellij") && !className.contains("org.jetbrains");
    }

    @Nullable
    @Override
    public AndroidInstance use(Object source, Object... params) {
        DexUtil instnace = (DexUtil) DexUtil.get(DexUtil.class,this.getContext());
        List<String> l =  instnace.getFilteredClassNames();

        ShareAlert alert = (ShareAlert) ShareAlert.get(ShareAlert.class, this.getContext());
        alert.listAlert(l,null);

        return null;
    }
}
