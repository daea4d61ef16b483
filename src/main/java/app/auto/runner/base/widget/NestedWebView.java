/*
 * A WebView holding a public OnScrollChangeListener field; its onMeasure passes the specs straight
 * to WebView, so its measuring is unchanged.
 */
package app.auto.runner.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class NestedWebView extends WebView {
    public View.OnScrollChangeListener scrollChangeListener;

    public NestedWebView(Context context) {
        super(context);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
