package app.floating.intercept;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/** Keeps a floating icon's position out of the places it may not stand; true when it adjusted the point. */
public interface IconInterceptor {
    Rect getBounds();

    boolean adjustLocation(View target, Point location, boolean idle);
}
