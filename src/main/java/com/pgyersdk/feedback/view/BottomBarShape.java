/*
 * Shape that ignores the paint it is handed and passes drawing to its owning BottomBarLayout, so
 * the bar uses the layout's own paint and size.
 */
package com.pgyersdk.feedback.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class BottomBarShape extends Shape {

    public final BottomBarLayout owner;

    public BottomBarShape(BottomBarLayout owner) {
        this.owner = owner;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        BottomBarLayout.drawBarOn(owner, BottomBarLayout.contextOf(owner), canvas);
    }
}
