/*
 * Declares the share module's surface. Setup covers a result callback and a screen capturer. The
 * host forwards its Activity results and WeChat's callback intent. Images and links can each be
 * shared to four targets: WeChat friend and timeline, QQ friend and QZone. Finally there are a
 * screen capture call and a generic share of a bitmap with title, description and extra text.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/** The share module's API for the game. */
public interface ShareApi {
    void regShareCallBack(ShareCallBack shareCallBack);

    void setScreenCapturer(IScreenImageCapturer screenCapturer);

    void onActivityResult(int requestCode, int responseCode, Intent responseData);

    boolean checkWXCallBack(Intent data);

    void shareToWXFriend(Bitmap bmp, String title, String desc, String extStr);

    void shareToWXTimeline(Bitmap bmp, String title, String desc, String extStr);

    void shareToQQFriend(Bitmap bmp, String title, String desc, String extStr);

    void shareToQZone(Bitmap bmp, String title, String desc, String extStr);

    void shareURLToWXFriend(String imageLink, String shareLink, String title, String desc, String extStr);

    void shareURLToWXTimeline(String imageLink, String shareLink, String title, String desc, String extStr);

    void shareURLToQQFriend(String imageLink, String shareLink, String title, String desc, String extStr);

    void shareURLToQZone(String imageLink, String shareLink, String title, String desc, String extStr);

    void captureScreen();

    void share(Bitmap bitmap, String title, String desc, String ext);
}
