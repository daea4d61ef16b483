// Stand-in for xUtils 3's image loader (org.xutils:xutils is not served by the registry): it decodes a local image
// file on the calling thread and reports the drawable, or the error, to the callback.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;

import java.io.FileNotFoundException;

public class ImageManager {
    public void loadDrawable(String path, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            callback.onError(new FileNotFoundException(path), false);
        } else {
            callback.onSuccess(new BitmapDrawable(org.xutils.x.app() == null ? null : org.xutils.x.app().getResources(), bitmap));
        }
        callback.onFinished();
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
