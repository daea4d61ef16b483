/*
 * An AppCompatImageView that also carries a touchable flag, which stays false until setTouchable
 * is called. The class itself never reads the flag, and its three constructors pass straight to
 * the superclass.
 */
package com.example.arrange_busi.interact;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class Mask extends AppCompatImageView {
    public boolean touchable = false;

    public Mask(@NonNull Context context) {
        super(context);
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public Mask(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Mask(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
