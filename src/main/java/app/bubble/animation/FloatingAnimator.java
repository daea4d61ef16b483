package app.bubble.animation;

import android.view.View;

/** Moves a floating icon to a screen edge (0 left, 1 right, 2 top, 3 bottom). */
public interface FloatingAnimator {
    void start(int edge, BubbleItem item);

    void cancel();

    void onViewAttached(View view);
}
