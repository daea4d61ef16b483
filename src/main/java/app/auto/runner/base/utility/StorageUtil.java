package app.auto.runner.base.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's working folder (external files dir, else the internal files dir) and the storage root.
 */
public class StorageUtil {

    public static void initPackageDir(Context context) {
        getPackageDir(context);
    }

    public static String getPackageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getPrimaryStoragePath(Context context) {
        File root = Environment.getExternalStorageDirectory();
        return root != null ? root.getAbsolutePath() : getPackageDir(context);
    }

    /** A new file in the image folder, named after the source file, for a copy of srcPath. */
    public static String getPackageDirImage_File(Context context, String srcPath) {
        File dir = new File(getPackageDir(context), "image");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + new File(srcPath).getName()).getAbsolutePath();
    }
}
