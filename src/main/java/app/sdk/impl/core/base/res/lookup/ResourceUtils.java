package app.sdk.impl.core.base.res.lookup;

import android.content.Context;

import com.tencent.ysdk.shell.framework.d;

/** Resource ids by name, in the app's own package (the modules name their layouts and views). */
public class ResourceUtils {
    private static int lookup(String name, String type) {
        Context context = d.m().g();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return lookup(name, "id");
    }

    public static int getViewId(String name) {
        return lookup(name, "id");
    }

    public static int getLayout(String name) {
        return lookup(name, "layout");
    }

    public static int getLayoutId(String name) {
        return lookup(name, "layout");
    }
}
