// Stand-in for the host services SDK's screen capturer that the game hands to the share module.
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap capture();
}
