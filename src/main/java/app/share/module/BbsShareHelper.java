/*
 * Opens url with an ACTION_VIEW intent carrying the image file's URI, title and text, started from
 * d.m().p(). Success is reported as soon as startActivity returns. Only a missing activity to
 * handle the intent is reported, as error "-1".
 */
package app.share.module;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.d;

import java.io.File;

/** Opens the game community's post page with the screenshot; the handler is told whether it opened. */
public class BbsShareHelper {
    private final ShareModule.BbsCallbackHandler handler;

    public BbsShareHelper(ShareModule.BbsCallbackHandler handler) {
        this.handler = handler;
    }

    public void share(File image, String title, String desc, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        // NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            d.m().p().startActivity(intent);
            handler.reportSuccess();
        } catch (ActivityNotFoundException e) {
            handler.reportError("-1", e.getMessage());
        }
    }
}
