/*
 * Round image button with a light grey oval background that darkens while pressed or focused, with
 * a black X stroked over it. The constructor builds two 30dp oval ShapeDrawables and combines them
 * through buildStateDrawable. onDraw lets ImageButton draw normally and then strokes the cross on
 * top.
 */
package com.pgyersdk.feedback.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.pgyersdk.util.DisplayUtil;

@SuppressLint("AppCompatCustomView")
public class CircleButton extends ImageButton {
    public Context context;

    public CircleButton(Context context) {
        super(context);
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        OvalShape normalOvalShape = new OvalShape();
        ShapeDrawable normalShapeDrawable = new ShapeDrawable(normalOvalShape);
        normalShapeDrawable.getPaint()
                .setColor(Color.parseColor("#f2f2f2"));
        normalShapeDrawable.getPaint()
                .setStyle(Paint.Style.FILL_AND_STROKE);
        normalShapeDrawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 30), DisplayUtil.dpToPx(context,
                30));
        OvalShape pressOvalShape = new OvalShape();
        ShapeDrawable pressShapeDrawable = new ShapeDrawable(pressOvalShape);
        pressShapeDrawable.getPaint()
                .setColor(Color.parseColor("#e0e0e0"));
        pressShapeDrawable.getPaint()
                .setStyle(Paint.Style.FILL_AND_STROKE);
        pressShapeDrawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 30), DisplayUtil.dpToPx(context,
                30));

        // Pressed and focused both use the darker oval, while normal and the window-focused
        // fallback use the lighter one.
        StateListDrawable stateListDrawable = buildStateDrawable(context,
                normalShapeDrawable, pressShapeDrawable, pressShapeDrawable,
                normalShapeDrawable);
        setBackgroundDrawable(stateListDrawable);
    }

    /**
     * StateListDrawable picks the first added state set that the view's current state matches, so
     * the order of these calls decides the result. Pressed and enabled gives pressed, enabled and
     * focused gives focused, and enabled alone gives normal. Disabled but focused gives focused,
     * and only window-focused gives def. The empty set at the end matches everything else.
     */
    public static StateListDrawable buildStateDrawable(Context context,
                                                        Drawable normal,
                                                        Drawable pressed,
                                                        Drawable focused,
                                                        Drawable def) {
        StateListDrawable result = new StateListDrawable();

        result.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        result.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        result.addState(new int[]{android.R.attr.state_enabled}, normal);
        result.addState(new int[]{android.R.attr.state_focused}, focused);
        result.addState(new int[]{android.R.attr
                .state_window_focused}, def);
        result.addState(new int[]{}, normal);
        return result;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new anti-aliased black stroke paint, 2px wide, is created on every draw.
        Paint paint = new Paint();
        //防抖动
        paint.setAntiAlias(true);
        //设置画笔的颜色
        paint.setColor(Color.BLACK);
        //设置画笔的宽度
        paint.setStrokeWidth(2f);
        paint.getStyle();
        //设置空心
        paint.setStyle(Paint.Style.STROKE);
        // 左上角向右下 画线
        int padding = DisplayUtil.dpToPx(context, 10);
        // Both diagonals use getHeight for x as well as y, so the cross is a square inset 10dp
        // from the top-left corner. With a height of 90px at density 3, padding is 30, and the
        // lines run (30,30)-(60,60) and (60,30)-(30,60).
        canvas.drawLine(padding, padding, getHeight() - padding, getHeight() - padding, paint);

        // 右上角向左下 画线
        canvas.drawLine(getHeight() - padding, padding, padding, getHeight() - padding, paint);
    }

}
