package app.bubble.animation;

import android.graphics.Point;
import android.view.View;

/** Told where a floating icon is about to stand; it may move the point. */
public interface PositionListener {
    void onPositionUpdate(View view, Point point);
}
