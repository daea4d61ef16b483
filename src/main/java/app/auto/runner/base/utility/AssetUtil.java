/*
 * Copies files out of the app's bundled assets onto the file system, and writes input streams to
 * files, printing I/O errors instead of throwing them. copyAssetTree walks an asset directory,
 * copying each file and recursing through copyFilesFromAssets for subdirectories. saveStreamToFile
 * and txtread each drain a stream into a new file. use runs the asset copy with its two arguments.
 */
package app.auto.runner.base.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.auto.AndroidInstance;
import app.auto.annotation.Show;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil extends AndroidInstance {

    public final static String separator = File.separator;

    /**
     * 复制文件夹及文件到指定目录
     *
     * @param context 上下文对象
     * @param srcFilePath 源文件路径
     * @param destDirPath 目标文件路径
     * @return 返回目标文件
     */
    public static File copyAssetTree(Context context, String srcFilePath, String destDirPath) {

        // Returns null for an empty destination, and also when any IOException occurs mid-copy;
        // files copied before the failure stay on disk.
        if (TextUtils.isEmpty(destDirPath)) {
            return null;
        }

        // One trailing separator is stripped before the joins below, so "/sdcard/x/" becomes
        // "/sdcard/x".
        if (destDirPath.endsWith(File.separator)) {
            destDirPath = destDirPath.substring(0, destDirPath.length() - 1);
        }

        // An empty or lone-separator source is normalised to the empty path, so the whole asset
        // root is copied.
        if (TextUtils.isEmpty(srcFilePath) || srcFilePath.equals(separator)) {
            srcFilePath = "";
        } else {
            if (srcFilePath.endsWith(separator)) {
                srcFilePath = srcFilePath.substring(0, srcFilePath.length() - 1);
            }
        }

        AssetManager assetManager = context.getAssets();

        try {

            File destDirFile = new File(destDirPath);

            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }

            //判断源文件是否为空（null/""），表示直接拷贝文件夹下的全部内容，如果有源文件的内容则表示只复制部分内容，同样是需要后面需要判断的。
            String[] filePathList = assetManager.list(srcFilePath);
            // A non-empty listing means srcFilePath is a directory; otherwise the else branch
            // opens srcFilePath as a single file.
            if (filePathList != null && filePathList.length > 0) {
                //说明有子文件夹
                for (String filePath : filePathList) {

                    String realChildSrcFilePath;

                    if (!TextUtils.isEmpty(srcFilePath)) {
                        realChildSrcFilePath = srcFilePath + separator + filePath;
                    } else {
                        realChildSrcFilePath = filePath;
                    }

                    String[] childFilePathList = assetManager.list(realChildSrcFilePath);

                    // A child whose own listing is empty is treated as a file. For example, with
                    // src "web", dest "/sdcard/x" and child "index.html", it is read from
                    // "web/index.html" and written to "/sdcard/x/web/index.html".
                    if (TextUtils.isEmpty(realChildSrcFilePath) || childFilePathList.length <= 0) {

                        InputStream stream = assetManager.open(realChildSrcFilePath);
                        File destChildFile = new File(destDirPath + separator + srcFilePath + separator + filePath);
                        // Parent directories are made before createNewFile because nested asset
                        // paths can sit below folders that do not exist yet.
                        if (!destChildFile.exists()) {
                            destChildFile.getParentFile().mkdirs();
                            destChildFile.createNewFile();
                        }

                        FileStreamUtil.copyfile(stream, new FileOutputStream(destDirPath + separator + srcFilePath + separator + filePath));
                    } else {
                        // The recursive call gets the full asset path of the child, which it
                        // adds to destDirPath itself.
                        copyFilesFromAssets(context, realChildSrcFilePath,destDirPath);
                    }
                }
            } else {
                //源文件没有子文件夹说明是文件，那么直接拷贝走
                InputStream stream = assetManager.open(srcFilePath);
                // Here srcFilePath itself is the file, so "a/b.txt" under "/sdcard/x" is written
                // to "/sdcard/x/a/b.txt".
                File destChildFile = new File(destDirPath + separator + srcFilePath);
                //如果文件目录不存在则创建
                if (!destChildFile.exists()) {
                    destChildFile.getParentFile().mkdirs();
                    destChildFile.createNewFile();
                }
                FileStreamUtil.copyfile(stream, new FileOutputStream(destDirPath + separator + srcFilePath));
            }

            return destDirFile;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 复制文件夹及文件到指定目录
     *
     * @param context 上下文对象
     * @param srcFilePath 源文件路径
     * @param destDirPath 目标文件路径
     * @return 返回目标文件
     */
    @Show
    public static File copyFilesFromAssets(Context context, String srcFilePath, String destDirPath) {
        return copyAssetTree(context, srcFilePath,destDirPath);
    }



    /**
     * Writes the stream to path only when no file exists there. An existing file is returned
     * untouched, and the stream is then neither read nor closed. Errors are printed and the File
     * is still returned, possibly only partly written.
     */
    public static File saveStreamToFile(String path, InputStream inputStream){
        File file = new File(path);
        try{
            if(!file.exists()){
                FileOutputStream fos = new FileOutputStream(file);
                try {

                // a zero-length buffer would make read() return 0 forever
                byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];

                int length = -1;

                // read returns -1 only at end of stream, and each pass writes just the length
                // bytes actually read.
                while((length = inputStream.read(buffer)) != -1){
                    fos.write(buffer, 0,length);
                }

                fos.flush();
                } finally {
                    // The nested finally blocks close the input stream even if closing the output
                    // stream throws.
                    try {
                        fos.close();
                    } finally {
                        inputStream.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File readInputStream(String filename, InputStream inputStream){
       return saveStreamToFile(filename,inputStream);
    }

    /**
     * Writes the stream's raw bytes to path if no file exists there, with the same buffering,
     * closing and error handling as saveStreamToFile.
     */
    public static File txtread(String path, InputStream inputStream){
        File file = new File(path);
        try{
            if(!file.exists()){
                FileOutputStream fos = new FileOutputStream(file);
                try {

                // a zero-length buffer would make read() return 0 forever
                byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];

                int length = -1;

                while((length = inputStream.read(buffer)) != -1){
                    fos.write(buffer, 0,length);
                }

                fos.flush();
                } finally {
                    try {
                        fos.close();
                    } finally {
                        inputStream.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public AndroidInstance use(Object s, Object... var) {
        // s is the asset source path and var[0] the destination directory; calling with no extra
        // argument throws ArrayIndexOutOfBoundsException. The copy result is discarded and null
        // returned.
        copyFilesFromAssets(getContext(), s.toString(), String.valueOf(var[0]));
        return null;
    }
}
