/*
 * Subclasses FrameLayout with only the code and XML constructors, so it lays out children exactly
 * as FrameLayout does.
 */
package app.auto.runner.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HttpFrameLayout extends FrameLayout {
    public HttpFrameLayout(Context context) {
        super(context);
    }

    public HttpFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
