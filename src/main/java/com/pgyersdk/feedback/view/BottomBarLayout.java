/*
 * Draws a filled bottom bar background in one color: a rectangle that stops 5dp above the view's
 * bottom edge, plus a small downward-pointing triangle hanging into that gap near the left.
 * setBottomBarColor wraps a BottomBarShape in a ShapeDrawable and installs it as the background.
 * When that drawable draws, the shape calls back through drawBarOn into drawBar, which paints with
 * barPaint rather than with the drawable's own paint.
 */
package com.pgyersdk.feedback.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;

import com.pgyersdk.util.DisplayUtil;

/**
 * Bottom bar view
 *
 */
public class BottomBarLayout extends LinearLayout {

    public Context context;
    /**
     * Fill paint used by drawBar; its color comes from the last setBottomBarColor call, not from
     * the ShapeDrawable's paint.
     */
    public Paint barPaint;

    public BottomBarLayout(Context context, int barColor) {
        super(context);
        this.context = context;
        barPaint = new Paint();
        setBottomBarColor(barColor);
    }

    public static Context contextOf(BottomBarLayout layout) {
        return layout.context;
    }

    /**
     * Can be called again to recolor the bar, since it updates barPaint and replaces the
     * background with a new drawable. The same drawable is passed for all four states, so the bar
     * looks the same whether it is pressed, focused or idle.
     */
    public void setBottomBarColor(int barColor) {
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL);
        ShapeDrawable barDrawable = new ShapeDrawable(new BottomBarShape(this));
        barDrawable.getPaint().setColor(barColor);
        barDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        setBackgroundDrawable(buildStateDrawable(barDrawable, barDrawable,
                barDrawable, barDrawable));
    }

    public static void drawBarOn(BottomBarLayout layout, Context context, Canvas canvas) {
        layout.drawBar(context, canvas);
    }

    private void drawBar(Context context, Canvas canvas) {
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Left x of the triangle is one sixth of the screen width minus 10dp. For example, a
        // screen 1080px wide at density 3 gives 180 - 30 = 150, so the triangle spans 150 to 180
        // with its tip at 165.
        int downLeft = deviceWidth / 6 - DisplayUtil.dpToPx(context,
                10.0F);

        Path barMainPath = new Path();
        barMainPath.moveTo(0, 0);
        barMainPath.lineTo(getWidth(), 0);
        barMainPath.lineTo(getWidth(), getHeight() - DisplayUtil.dpToPx(this.context, 5));
        barMainPath.lineTo(0, getHeight() - DisplayUtil.dpToPx(this.context, 5));
        canvas.drawPath(barMainPath, barPaint);

        // 底部的小三角
        Path barDownPath = new Path();
        barDownPath.moveTo(downLeft, getHeight() - DisplayUtil.dpToPx(this.context, 5));
        barDownPath.lineTo(downLeft + DisplayUtil.dpToPx(this.context, 5), getHeight());
        barDownPath.lineTo(downLeft + DisplayUtil.dpToPx(this.context, 10), getHeight()
                - DisplayUtil.dpToPx(this.context, 5));
        barDownPath.lineTo(downLeft, getHeight() - DisplayUtil.dpToPx(this.context, 5));
        canvas.drawPath(barDownPath, barPaint);
    }

    public static StateListDrawable buildStateDrawable(Drawable normal,
                                                        Drawable pressed,
                                                        Drawable focused,
                                                        Drawable def) {
        StateListDrawable result = new StateListDrawable();

        result.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        result.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        result.addState(new int[]{android.R.attr.state_enabled}, normal);
        result.addState(new int[]{android.R.attr.state_focused}, focused);
        result.addState(new int[]{android.R.attr
                .state_window_focused,}, def);
        result.addState(new int[]{}, normal);
        return result;

    }

}
