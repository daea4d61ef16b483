package app.share.module;

import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/** Takes a screenshot through the capturer that the game set. */
public class ScreenCaptureHelper {
    private IScreenImageCapturer capturer;

    public void setCapturer(IScreenImageCapturer capturer) {
        this.capturer = capturer;
    }

    public Bitmap capture() {
        return capturer != null ? capturer.capture() : null;
    }
}
