/*
 * Builds a scrolling detail view from the displayscroll layout. As the content scrolls, the title
 * bar background fades from transparent to solid red. The view is inflated and wired in init,
 * which needs setCtx first. The scroll listener is attached only after the first layout pass has
 * measured the image, so the fade is scaled against the real image height.
 */
package app.auto;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.auto.runner.base.widget.ImageView;
import app.auto.runner.base.widget.ObservableScrollView;

import com.aliang.auto.R;

public class ObservableWebViewUtil extends AndroidInstance implements ObservableScrollView.ScrollViewListener {
    public View rootView;
    public ObservableScrollView scrollView;
    public ViewGroup scrollViewGroup;
    public Context hostContext;
    public TextView titleView, textView;
    public ImageView imageView;
    public int imageHeight;

    public ObservableWebViewUtil addViewtoContainer(ViewGroup group, View child) {
        group.addView(child);
        return this;
    }

    /**
     * Inflated with no parent, so the caller must still attach rootView, for example through
     * addViewtoContainer.
     */
    public ObservableWebViewUtil init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.displayscroll, null);
        imageView = (ImageView) rootView.findViewById(R.id.imageview);
        textView = (TextView) rootView.findViewById(R.id.textview);
        titleView = (TextView) rootView.findViewById(R.id.title);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollview);
        scrollViewGroup = scrollView;
        initListeners();
        return this;
    }

    public void initListeners() {
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself, so imageHeight is read once from the first layout.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = imageView.getHeight();
                // Registering here, after imageHeight is set, keeps scroll events from using the
                // initial zero height.
                scrollView.setScrollViewListener(ObservableWebViewUtil.this);
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // For imageHeight 400 and t 100, alpha is 0.25 times 255, which truncates to 63. A top at
        // or above zero is transparent, and a top past the image is fully opaque. With imageHeight
        // 0, any positive t takes the opaque branch, so the division is never reached.
        if (t <= 0) {
            titleView.setBackgroundColor(Color.argb((int) 0, 227, 29, 26));
        } else if (t <= 0 || t > imageHeight) {
            titleView.setBackgroundColor(Color.argb((int) 255, 227, 29, 26));
        } else {
            titleView.setBackgroundColor(Color.argb((int) ((((float) t) / ((float) imageHeight)) * 255.0f), 227, 29, 26));
        }
    }

    @Override
    public AndroidInstance use(Object object, Object... args) {
        return null;
    }
}
