package app.auto.runner.base;

import android.content.Context;

import app.auto.AndroidInstance;
import app.auto.runner.base.acty.DexUtil;
import app.auto.runner.base.utility.base.ClazzUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * The app's own class names, as DexUtil lists them. Where the dex can't be read (as under
     * Robolectric), those ClazzUtils finds in the folder this class was loaded from, filtered alike.
     */
    public static List<String> getClassName(Context context) {
        try {
            return AndroidInstance.get(DexUtil.class, context).getFilteredClassNames();
        } catch (RuntimeException e) {
            String own = Util.class.getName().replace('.', '/') + ".class";
            List<String> names = new ArrayList<>();
            for (String name : ClazzUtils.listClassNamesIn(new File(Util.class.getClassLoader().getResource(own).getPath().replace(own, "")), true)) {
                if (DexUtil.kept(name)) names.add(name);
            }
            return names;
        }
    }
}
