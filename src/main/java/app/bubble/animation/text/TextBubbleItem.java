package app.bubble.animation.text;

import app.bubble.animation.BubbleItem;

/** A bubble that shows a text beside its icon. */
public interface TextBubbleItem extends BubbleItem {
    void setText(String text);
}
