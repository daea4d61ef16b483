/*
 * Makes okhttp3 and okio classes loadable when the app's class loader lacks them. prepareOkhttp
 * checks for both classes with Class.forName. If either is missing, it loads the matching dex file
 * from the package cache directory into the host class loader by putting the new dex elements in
 * front of the existing ones. It returns distinct codes for: already present, okhttp dex missing,
 * okio dex missing, loaded, and failure. The static flags record the result of the last check.
 */
package app.user.extra.debug;

import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import com.tencent.ysdk.shell.framework.d;

import app.sdk.impl.core.base.log.Logger2;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class OkHttpLoader {

    public static boolean okhttpExists = false;
    public static boolean okhttpReady = false;
    public static boolean okioReady = false;
    public static boolean okioExists = false;

    //反射获取制定类  所制定字段
    public static Object getField(Object obj, Class<?> cl, String field)
            throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only cl itself, not its superclasses, so callers pass the
        // class that declares the field.
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    //反射获取pathList对象
    public static Object getPathList(Object baseDexClassLoaderObj)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // pathList is declared on BaseDexClassLoader, so that class is named explicitly rather
        // than the loader's runtime subclass.
        return getField(baseDexClassLoaderObj, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    //反射获取dexElements对象
    public static Object getDexElements(Object pathListObj)
            throws NoSuchFieldException, IllegalAccessException {
        return getField(pathListObj, pathListObj.getClass(), "dexElements");
    }

    //反射给制定类  的指定属性赋值
    public static void setField(Object obj, Class<?> cl, String field, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        localField.set(obj, value);
    }

    //反射数组的融合
    public static Object combineArray(Object arrayLhs, Object arrayRhs) {
        // Result keeps the element type of the left array. Example: lhs length 2 and rhs length 3
        // give length 5; m 0-1 copy lhs[0-1] and m 2-4 copy rhs[m-2].
        Class<?> localClass = arrayLhs.getClass().getComponentType();
        int lhsLength = Array.getLength(arrayLhs);
        int rhsLength = Array.getLength(arrayRhs);
        int length = lhsLength + rhsLength;
        Object result = Array.newInstance(localClass, length);
        for (int m = 0; m < length; ++m) {
            if (m < lhsLength) {
                Array.set(result, m, Array.get(arrayLhs, m));
            } else {
                Array.set(result, m, Array.get(arrayRhs, m - lhsLength));
            }
        }
        return result;
    }

    //把dex的元素放到宿主dexElements的前面
    public static void loadDexFile(File filePath) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException
    {
        ClassLoader mClassLoader = d.m().g().getClassLoader();

        // Null optimized directory and library path; the parent is the host loader, so the new
        // loader delegates to it.
        DexClassLoader localDexClassLoader = new DexClassLoader(filePath.getAbsolutePath(), null,null,mClassLoader);

        Object hotFixDexElements = getDexElements(getPathList(localDexClassLoader));   //获取新的dex对象
        Object myDexElements = getDexElements(getPathList(mClassLoader));  //获取宿主的dex对象
        // The new dex elements go first, so the host's pathList finds classes in the new dex
        // before its own.
        Object dexElements = combineArray(hotFixDexElements, myDexElements);

        // Fetched again to get the pathList object whose dexElements field is replaced.
        Object pathList = getPathList(mClassLoader);  //获取宿主的pathList

        setField(pathList, pathList.getClass(), "dexElements", dexElements);  //赋值给宿主的dexElements
    }

    public static void checkOkhttp() {
        try {
            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");
            Logger2.info("YSDK_CG_LOGIN","checkOkhttp isOkhttpExists= " + okhttpExists + " , isOkioExists= " + okioExists);
        } catch (Exception e) {
            Logger2.warn("YSDK_CG_LOGIN","checkOkhttp " + e.getMessage());
        }

    }

    /**
     * Re-checks both classes on every call, updating the static flags as a side effect.
     */
    public static boolean isOkhttpReady() {
        checkOkhttp();
        return okhttpExists && okioExists;
    }

    public static int prepareOkhttp() {
        try {

            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");

            if (okhttpExists && okioExists) {
                Logger2.info("YSDK_CG_LOGIN","prepareOkhttpIfNeed isOkhttpExists true isOkIoExists true");
                return 103115;
            }

            // Builds the cache path by hand from the package name under /data/data.
            String cachePath = "/data/data/" + d.m().g().getPackageName() + "/cache";

            Logger2.info("YSDK_CG_LOGIN","prepareOkhttpIfNeed cachePath= " + cachePath);

            File okhttp = new File(cachePath, "okhttp-3.10.0.dex");
            File okio = new File(cachePath, "okio-1.14.0.dex");
            // The dex file is required only for a class that is absent; if a class already exists,
            // a missing file for it is ignored.
            if (!okhttpExists && !okhttp.exists()) {
                Logger2.info("YSDK_CG_LOGIN","okhttpDexFile not exists " + okhttp.toString());

                return 103116;
            }
            if (!okioExists && !okio.exists()) {
                Logger2.info("YSDK_CG_LOGIN","okioDexFile not exists " + okio.toString());
                return 103117;
            }
            if (!okhttpExists) {
                Logger2.info("YSDK_CG_LOGIN","fill okioDexFile");
                loadDexFile(okhttp);
            }
            if (!okioExists) {
                Logger2.info("YSDK_CG_LOGIN","fill okioDexFile");
                loadDexFile(okio);
            }
            // Calling Version.userAgent through reflection checks that okhttp now resolves; any
            // failure here falls into the catch and returns the failure code.
            String callStaticMethod = (String) Reflect.on("okhttp3.internal.Version").call("userAgent").get();
            Logger2.info("YSDK_CG_LOGIN","okHttpVersion= " + callStaticMethod);
            android.widget.Toast.makeText(d.m().d(), "finish load!okhttpVersion= " + callStaticMethod, android.widget.Toast.LENGTH_LONG).show();
            return 0;
        } catch (Exception e) {
            android.widget.Toast.makeText(d.m().d(), "finish fail!" + e.getMessage(), android.widget.Toast.LENGTH_LONG).show();
            Logger2.info("YSDK_CG_LOGIN","prepareOkhttpIfNeed exception= " + e.getMessage());
            return 103118;
        }
    }

    /**
     * Catches Exception only, so a LinkageError raised while loading the class propagates instead
     * of returning false.
     */
    public static boolean classExists(String clazzPath) {
        try {
            Class.forName(clazzPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
