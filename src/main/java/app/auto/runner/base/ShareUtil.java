package app.auto.runner.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.auto.AndroidInstance;

/**
 * Sends a text (and an image file, when a path is given) through the system's share chooser.
 */
public class ShareUtil extends AndroidInstance {
    public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(imgPath) || !new File(imgPath).isFile()) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(Intent.createChooser(intent, activityTitle));
    }

    @Override
    public AndroidInstance use(Object parent, Object... objects) {
        return this;
    }
}
