/*
 * Saves Java-serialized objects as files in the app's private internal storage and reads them
 * back, through a static Context that initCtx must set first. Both methods catch every exception
 * and only print its stack trace, so callers get no error signal.
 */
package app.auto.runner.base.utility;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public  class SerialUtil {

    public static Context ctx;

    public static void initCtx(Context ctx0) {
        ctx = ctx0;
    }

    /**
     * 存储对象
     */
    public static void saveObject(String fileName, Serializable object) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            // MODE_PRIVATE replaces any existing file of this name; because the file is opened
            // before writing starts, a failed write can leave it truncated or partial.
            fileOutputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);

            objectOutputStream.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*** 获取对象 */
    public static Object getObject(String filename) {

        Object object = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
            try {
                fileInputStream =  ctx.openFileInput(filename);
                objectInputStream = new ObjectInputStream(fileInputStream);

                // The result is null when the file is missing, unreadable or holds an unknown
                // class, and also when the stored object itself was null, so null does not mean
                // the file is absent.
                object =  objectInputStream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return object;

    }

}
