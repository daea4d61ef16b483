// Stand-in for xUtils 3's image loader (org.xutils:xutils is not served by the registry): it decodes a local image
// file through a stream and reports the drawable, or the error, to the callback later on the main looper.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xutils.common.Callback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageManager {
    /**
     * This stub ignores the options and only opens path as a local file, decoding it on the main
     * thread; xUtils applies the options and also fetches network URLs in the background.
     */
    public void loadDrawable(final String path, ImageOptions options, final Callback.CommonCallback<Drawable> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try (FileInputStream in = new FileInputStream(path)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                }
                if (bitmap == null) {
                    callback.onError(new FileNotFoundException(path), false);
                } else {
                    callback.onSuccess(new BitmapDrawable(org.xutils.x.app() == null ? null : org.xutils.x.app().getResources(), bitmap));
                }
                callback.onFinished();
            }
        });
    }

    public void bind(final ImageView view, String path, final Callback.CommonCallback<Drawable> callback) {
        loadDrawable(path, null, new Callback.CommonCallback<Drawable>() {
            public void onSuccess(Drawable result) {
                view.setImageDrawable(result);
                callback.onSuccess(result);
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);
            }

            public void onFinished() {
                callback.onFinished();
            }
        });
    }
}
