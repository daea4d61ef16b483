/*
 * Finds class names under a package and can add jar files to the context class loader at run time.
 * getClazzName looks the package up as a resource of the context class loader. It sends file URLs
 * to listClassNamesIn, which walks .class files on disk, and jar URLs to listJarClassNames, which
 * reads jar entries. Both skip names containing '$'. loadJar calls the protected addURL of
 * URLClassLoader through reflection, and pop combines asset copying and package listing into an
 * on-screen list.
 */
package app.auto.runner.base.utility.base;

import android.app.Activity;
import android.content.Context;

import app.auto.runner.base.utility.ShareAlert;
import app.auto.runner.base.utility.StorageUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClazzUtils {
    /**
     * 用于获取指定包名和子类的包名下的所有类名
     */

    public static final String PACKAGE_SEPARATOR = ".";
    /**
     * Class names are taken from the part of the path after this segment, so scanning files relies
     * on output laid out under a classes directory.
     */
    public static final String CLASSES_DIR_SEGMENT = File.separator + "classes" + File.separator;
    public static final String CLASS_SUFFIX = ".class";

    /**
     * 从文件中扫描该包路径下的所有class文件，如遇到目录，则以递归方式继续扫描
     *
     * @param path 包对应的文件
     * @param deep 递归扫描子包时为true，只扫描当前包则为false
     * @return 该包路径下的所有类名
     */
    public static List<String> listClassNamesIn(File path, boolean deep) {
        final List<String> classNames = new ArrayList<>();
        if (!path.exists()) {
            return classNames;
        } else if (path.isFile()) {
            String pathName = path.getPath();
            if (pathName.endsWith(CLASS_SUFFIX)) {
                // 文件路径转换成类名
                final String className = pathName.replace(CLASS_SUFFIX, "");
                final int startIndex = className.indexOf(CLASSES_DIR_SEGMENT);
                final String stdClsName = className.substring(startIndex + CLASSES_DIR_SEGMENT.length()).replace(File.separator, PACKAGE_SEPARATOR);
                if (-1 == stdClsName.indexOf("$")) {
                    classNames.add(stdClsName);
                }
            }
            return classNames;
        }

        final File[] listFiles = path.listFiles();
        if (null != listFiles && listFiles.length > 0) {
            for (File subFile : listFiles) {
                // With deep set, every child goes through this method again: files take the
                // single-file branch and folders are walked. Without deep, only .class files
                // directly inside path are counted.
                if (deep) {
                    // 如果是目录，递归扫描子包
                    final List<String> subFileCont = listClassNamesIn(subFile, deep);
                    classNames.addAll(subFileCont);
                } else {
                    if (subFile.isFile()) {
                        String pathName = subFile.getPath();
                        if (pathName.endsWith(CLASS_SUFFIX)) {
                            // 文件路径转换成类名
                            final String className = pathName.replace(CLASS_SUFFIX, "");
                            final int startIndex = className.indexOf(CLASSES_DIR_SEGMENT);
                            final String stdClsName = className.substring(startIndex + CLASSES_DIR_SEGMENT.length()).replace(File.separator, PACKAGE_SEPARATOR);
                            if (-1 == stdClsName.indexOf("$")) {
                                classNames.add(stdClsName);
                            }
                        }
                    }
                }
            }
        }
        return classNames;
    }

    /**
     * 获取指定包名下的所有类名
     *
     * @param packageName 包名
     * @param recursive   是否要递归获取其子包下的类名，true 包括，false 不包括
     * @return 返回该包名下的所有类名组成的数组
     */
    public static List<String> getClazzName(String packageName, boolean recursive) {
        List<String> clazzs = new ArrayList<>();
        //包名对应的路径名称
        String packagePath = packageName.replaceAll("\\.", "/");
        Enumeration<URL> urls;
        try {
            // The package is looked up with '/' separators, so "android.app" becomes
            // "android/app". Each match is a directory or a jar, told apart by the URL protocol;
            // other protocols are ignored.
            urls = Thread.currentThread().getContextClassLoader().getResources(packagePath);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (null != url) {
                    String URI_file = "file";
                    String URI_jar = "jar";
                    String protocol = url.getProtocol();
                    if (URI_file.equals(protocol)) {//文件
                        String filePath = url.getPath();
                        System.out.println(filePath);
                        //获取包的物理路径
                        clazzs.addAll(listClassNamesIn(new File(filePath), recursive));
                    } else if (URI_jar.equals(protocol)) {
                        JarFile jar = null;
                        try {
                            //获取jar
                            jar = ((JarURLConnection) url.openConnection()).getJarFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A jar that cannot be opened is logged and skipped, so the remaining URLs
                        // are still scanned. An IOException while listing returns whatever was
                        // collected so far.
                        if (null != jar) {
                            //从此jar包 得到一个枚举类
                            clazzs.addAll(listJarClassNames(jar, packageName, recursive));
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return clazzs;
    }

    //从jar获取某包下所有类
    public static List<String> listJarClassNames(JarFile jar, String packageName, boolean recursive) {
        List<String> jarClazzs = new ArrayList<>();
        //获取jar里的一个实体 可以是目录 和一些jar包里的其他文件 如META-INF等文件
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.endsWith(".class")) {
                String className = name.replace(".class", "").replace("/", ".");
                // In recursive mode a name is kept when it starts with the package name. Otherwise
                // the text before its last dot must equal the package: "a.b.C" matches "a.b", but
                // "a.b.d.C" does not.
                if (recursive) {
                    //以包名开头 而且不是内部类
                    if (className.startsWith(packageName) && (-1 == className.indexOf("$"))) {
                        jarClazzs.add(className);
                    }
                } else {
                    //直接位于该包下 而且不是内部类
                    if (packageName.equals(className.substring(0, className.lastIndexOf(".")))) {
                        if (-1 == className.indexOf("$")) {
                            jarClazzs.add(className);
                        }
                    }
                }
            }
        }
        return jarClazzs;
    }


    /**
     * 读取一个文件夹下的所有jar包
     *
     * @param jarPath jar包所在的目录
     */
    public void loadJar(String jarPath) {
        File jarF = new File(jarPath);
        // Only .jar and .zip files are loaded. listFiles returns null when jarPath is not a
        // readable directory, and the loop condition treats that as no files.
        File[] jars = jarF.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jar") || name.endsWith(".zip");
            }
        });
        for (int i = 0; jars != null && i < jars.length; i++) {
            loadJar(jars[i]);
        }

    }

    /**
     * 读取jar包
     *
     * @param jar jar文件对象
     */
    public void loadJar(File jar) {
        File jarFile = jar;
        Method method = null;
        try {
            //通过反射获取加载路径的addURL 方法
            method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The original accessibility flag is saved so that the finally block can restore it after
        // the call.
        boolean accessible = method.isAccessible(); //获取访问权限
        try {
            if (accessible == false) {
                method.setAccessible(true); //设置方法的访问权限
            }
            //获取上下文类加载器
            URLClassLoader classLoader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
            URL url;
            try {
                url = jarFile.toURI().toURL();
                // Adding the jar's URL makes its classes visible to later lookups through this
                // loader. A failure here prints a message instead of throwing.
                method.invoke(classLoader, url);
                System.out.println("读取jar文件成功" + jarFile.getName());
            } catch (Exception e) {
                System.out.println("读取jar文件失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            method.setAccessible(accessible);
        }
    }


    public void pop(Context context) {
        // Copies the "jar" asset folder to primary storage, lists classes under android.app one
        // per line, and shows them with ShareAlert. The cast requires context to be an Activity.
        AssetCopyer.copyFilesFromAssets(context, "jar", StorageUtil.getPrimaryStoragePath(context));
        String msg = "";
        for (String str : getClazzName("android.app", true)) {
            msg = msg + str + "\n";
        }
        ShareAlert.shareAlert((Activity) context, msg);
    }
}
