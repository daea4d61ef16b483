package common.storage;

import android.content.Context;

import java.io.File;

/** The app's own storage folder: the external files folder, else the internal one. */
public class StorageUtil2 {
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
