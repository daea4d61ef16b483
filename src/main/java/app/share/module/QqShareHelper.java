/*
 * Turns image and link shares into a QQ SDK parameter Bundle and sends it to QQ or QZone. Each
 * send uses the Activity from d.m().d() and the listener given at construction. The four public
 * methods differ only in target and in whether a target URL is set: image shares pass null, so no
 * targetUrl key is added.
 */
package app.share.module;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.d;

import java.util.ArrayList;

/** Hands a share to QQ (a friend, or QZone) through its SDK; the result comes back to the listener. */
public class QqShareHelper {
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_TARGET_URL = "targetUrl";
    private final Tencent tencent;
    private final IUiListener listener;

    public QqShareHelper(Tencent tencent, IUiListener listener) {
        this.tencent = tencent;
        this.listener = listener;
    }

    public void shareImageToFriend(String imageUrl, String title, String desc) {
        tencent.shareToQQ(d.m().d(), params(imageUrl, null, title, desc), listener);
    }

    public void shareImageToZone(String imageUrl, String title, String desc) {
        tencent.shareToQzone(d.m().d(), params(imageUrl, null, title, desc), listener);
    }

    public void shareUrlToFriend(String imageLink, String shareLink, String title, String desc) {
        tencent.shareToQQ(d.m().d(), params(imageLink, shareLink, title, desc), listener);
    }

    public void shareUrlToZone(String imageLink, String shareLink, String title, String desc) {
        tencent.shareToQzone(d.m().d(), params(imageLink, shareLink, title, desc), listener);
    }

    /**
     * Puts title and summary as strings and the image as a one-element list under imageUrl; for
     * example, an image URL x gives [x]. A null image URL still adds a one-element list holding
     * null.
     */
    private static Bundle params(String imageUrl, String targetUrl, String title, String desc) {
        Bundle params = new Bundle();
        params.putString(KEY_TITLE, title);
        params.putString(KEY_SUMMARY, desc);
        ArrayList<String> images = new ArrayList<>();
        images.add(imageUrl);
        params.putStringArrayList(KEY_IMAGE_URL, images);
        // Only link shares set this key; image shares leave it out.
        if (targetUrl != null) {
            params.putString(KEY_TARGET_URL, targetUrl);
        }
        return params;
    }
}
