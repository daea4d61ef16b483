package app.bubble.animation;

import android.graphics.Point;
import android.view.View;

/** A floating window that the icon and bubble animators move and resize. Sides: 0 left, 1 right, 2 top. */
public interface BubbleItem {
    View getView();

    View getRootView();

    View getIconView();

    int getViewWidth();

    int getViewHeight();

    int getSide();

    int getTargetSize();

    Positioner getPositioner();

    void beginMove();

    void finishMove();

    /** Moves a point where the window may stand. */
    interface Positioner {
        void updatePoint(View view, Point point);
    }
}
