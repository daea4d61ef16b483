package picselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture through the system picker; the result, copied to a file of the app's cache, is handed on as a path.
 */
public class PicSelector extends AndroidInstance {
    public static final int REQUEST_PICK = 0x5e1;

    public void choosePicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK);
    }

    /** Calls back with the picked file's path when the result is this selector's and a picture came back. */
    public void onActivityResultInner(int requestCode, int resultCode, Intent data, FunCallback<String> callback) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        File file = new File(getContext().getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = getContext().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        callback.onCallback(file.getAbsolutePath(), null);
    }

    @Override
    public AndroidInstance use(Object object, Object... args) {
        return this;
    }
}
