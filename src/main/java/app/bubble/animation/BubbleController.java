package app.bubble.animation;

/** Turns a floating icon into a text bubble and back. */
public interface BubbleController {
    void show(BubbleItem item);

    void showWithText(BubbleItem item, String text);

    boolean isAnimating();

    void resetSize(BubbleItem item);

    void setCallback(BubbleListener listener);

    interface BubbleListener {
        void onHideStart();

        void onHideEnd();

        void onShowStart();

        void onShowEnd();

        void onShrinkStart();

        void onSizeChanged(int size);
    }
}
