/*
 * Builds an ACTION_SEND intent with a subject and text, and adds an image when imgPath names an
 * existing file. It starts the intent through a chooser titled activityTitle.
 */
package app.auto.runner.base;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import app.auto.AndroidInstance;

/**
 * Sends a text (and an image file, when a path is given) through the system's share chooser.
 */
public class ShareUtil extends AndroidInstance {
    public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An empty path, or one that is not a regular file, sends plain text only.
        if (TextUtils.isEmpty(imgPath) || !new File(imgPath).isFile()) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            // The file goes out as a content URI from the FileProvider whose authority is the
            // package name plus ".fileprovider", and the read grant lets the receiving app open
            // it.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(imgPath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(Intent.createChooser(intent, activityTitle));
    }

    @Override
    public AndroidInstance use(Object parent, Object... objects) {
        return this;
    }
}
