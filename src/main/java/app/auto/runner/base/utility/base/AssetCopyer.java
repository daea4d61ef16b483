/*
 * Copies an asset folder tree or a single asset file into a directory on the device.
 * copyFilesFromAssets normalises both paths and lists the asset path. An entry that has its own
 * entries is handled as a folder by recursion; any other entry is streamed to disk by
 * readInputStream, which leaves existing files untouched. use exposes the copy, taking the asset
 * path as name and a base directory as the first extra argument.
 */
package app.auto.runner.base.utility.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.auto.AndroidInstance;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopyer  extends AndroidInstance {

    public static final String FILE_SEPARATOR = File.separator;

    /**
     * # Simple Description
     * <pre>获取资源文件中的asset 文件夹内容</pre>
     *
     * @param context
     * @param assetsDir        asset源文件夹路径 【如 ： cv / image】 或 null (代表全部)
     * @param destinationDir   存放目标文件夹路径 【如 ： /sdcard/cv】
     */

    public static File copyFilesFromAssets(Context context, String assetsDir, String destinationDir) {
        if (TextUtils.isEmpty(destinationDir)) {//如果目标文件夹路径为空，则不保存到资源文件中
            return null;
        }
        //如果目标文件夹路径以文件分隔符结尾
        if (destinationDir.endsWith(FILE_SEPARATOR)) {
            destinationDir = destinationDir.substring(0, destinationDir.length() - 1);
        }
        // An empty asset path or a bare separator becomes "", which AssetManager lists as the
        // assets root. Trailing separators are stripped so that paths joined below have exactly
        // one separator.
        if (TextUtils.isEmpty(assetsDir) || assetsDir.equals(FILE_SEPARATOR)) {//如果assets资源文件夹路径不存在或者为/文件路径
            assetsDir = ""; //赋值为空字符串
        } else {
            if (assetsDir.endsWith(FILE_SEPARATOR)) {
                assetsDir = assetsDir.substring(0, assetsDir.length() - 1);
            }
        }

        AssetManager assetManager = context.getAssets();
        try {
            File file = new File(destinationDir);
            if (!file.exists()) {//如果文件夹不存在，则创建
                file.mkdirs();
            }
            //获取asset 文件夹下的目录
            String fileNames[] = assetManager.list(assetsDir);
            // A path with entries is a folder. An empty listing means the path names a single
            // file, which the else branch copies.
            if (fileNames.length > 0) {
                for (String fileName : fileNames) {
                    String subAssetDir = fileName;
                    // At the asset root, subAssetDir is the entry name itself.
                    if (!TextUtils.isEmpty(assetsDir)) {
                        subAssetDir = assetsDir + FILE_SEPARATOR + fileName;
                    }
                    String assets[] = assetManager.list(subAssetDir);
                    // An entry with its own entries is copied recursively into a same-named
                    // sub-directory; anything else is opened and streamed as a file.
                    if (!TextUtils.isEmpty(subAssetDir) && assets.length > 0) {//如果是目录
                        copyFilesFromAssets(context, subAssetDir, destinationDir + FILE_SEPARATOR + fileName);
                    } else {//如果是文件
                        InputStream inputStream = assetManager.open(subAssetDir);
                        readInputStream(destinationDir + FILE_SEPARATOR + fileName, inputStream);
                    }
                }
            } else {
                InputStream inputStream = assetManager.open(assetsDir);
                // Keeps only the last segment together with its leading separator:
                // "cv/image/a.png" gives "/a.png", so the file lands at destinationDir + "/a.png".
                // A path without a separator gets one prepended.
                String fileName = FILE_SEPARATOR + assetsDir;
                if (assetsDir.contains(FILE_SEPARATOR)) {
                    fileName = assetsDir.substring(assetsDir.lastIndexOf(FILE_SEPARATOR), assetsDir.length());
                }
                readInputStream(destinationDir + fileName, inputStream);
            }
            // Returns the destination directory on success, and null on an I/O error or an empty
            // destination.
            return file;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * # Simple Description
     * <pre>读取流中的数据并将其写入到本地资源文件中</pre>
     *
     * @param inputStream
     * @param fileName
     */
    public static File readInputStream(String fileName, InputStream inputStream) {
        File file = new File(fileName);
        FileOutputStream fos = null;
        // Copies in 8192-byte chunks only when the target is missing, so existing files are never
        // overwritten. Either way, the finally block closes the caller's input stream.
        try {
            if (!file.exists()) {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int lenght = 0;
                while ((lenght = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, lenght);
                }
                fos.flush();
                fos.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
        return file;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public AndroidInstance use(Object name, Object... args) {

        // args[0] must hold the base directory, and the asset path is appended to it: name "cv"
        // with base "/sdcard" copies into "/sdcard/cv".
        copyFilesFromAssets(getContext(), name.toString(), args[0] + "/" + name.toString());
        return null;
    }


}
