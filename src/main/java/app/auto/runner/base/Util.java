package app.auto.runner.base;

import android.content.Context;

import app.auto.AndroidInstance;
import app.auto.runner.base.acty.DexUtil;

import java.util.List;

public class Util {

    /** The app's own class names, as DexUtil lists them. */
    public static List<String> getClassName(Context context) {
        return AndroidInstance.get(DexUtil.class, context).getFilteredClassNames();
    }
}
