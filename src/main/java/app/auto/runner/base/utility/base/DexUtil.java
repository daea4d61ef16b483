/*
 * Lists class names from the app's own dex code by opening the package code path with DexFile and
 * filtering its entries. getClassName is the public entry point. The DexFile is closed in a
 * finally block, and errors are printed while whatever was gathered is returned.
 */
package app.auto.runner.base.utility.base;

import android.content.Context;

import app.auto.AndroidInstance;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DexUtil extends AndroidInstance {
    private List<String> findClassNames(String name,boolean innerclass) {
        List<String> list = new ArrayList<>();
        Context context =getContext();
        DexFile dexFile = null;
        try {
            dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> classNames = dexFile.entries();
            while (classNames.hasMoreElements()) {
                String className = classNames.nextElement();
                // Names containing '$' are skipped unless innerclass is true. The rest match when
                // they contain name anywhere, so "app.auto" also matches "x.app.auto.Y".
                if (innerclass == false && className.contains("$"))
                    continue;
                if (className.contains(name)) {
                    list.add(className);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public List<String> getClassName(String name,boolean innerclass) {
        return findClassNames(name,innerclass);
    }

    @Override
    public AndroidInstance use(Object name, Object... args) {
        return null;
    }
}
