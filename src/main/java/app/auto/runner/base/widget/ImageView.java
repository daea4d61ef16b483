/*
 * Extends AppCompatImageView with a url string field and its getter and setter. No code here loads
 * or reads the url; it is only stored for callers.
 */
package app.auto.runner.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ImageView extends AppCompatImageView {

    public String url;

    public ImageView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
