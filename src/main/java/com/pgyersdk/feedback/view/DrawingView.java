/*
 * Image view the user can scribble on with a finger. setImageBitmap makes working copies of the
 * picture, and touch events record the previous and current finger positions. Each redraw in
 * onDraw calls drawStroke, which paints the segment between those positions into cacheBitmap, or
 * into baseBitmap once saveDrawing has run, and then shows that bitmap. getBitmap returns
 * whichever bitmap is currently the drawing target.
 */
package com.pgyersdk.feedback.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 绘图view
 */
@SuppressLint("AppCompatCustomView")
public class DrawingView extends ImageView {
    public Paint paint = null;// 画笔
    public Bitmap baseBitmap = null;
    public Bitmap cacheBitmap = null;    //贴图时的缓存图片
    public float currentX = 0;    //当前的x轴坐标
    public float currentY = 0;    //当前的y轴坐标
    public float startX = 0;
    public float startY = 0;
    /**
     * True only while a move is in progress; drawStroke adds a segment only when this is set.
     */
    public boolean isDrawing = true;
    /**
     * Chooses baseBitmap over cacheBitmap, both as the drawing target and as the getBitmap result.
     * It is set by saveDrawing and cleared on every touch down.
     */
    public boolean isSaved = false;
    public int paintColor = Color.RED;            //画笔颜色
    public float strokeWidth = 4F;

    public DrawingView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }


    /**
     * After this call, strokes are drawn onto baseBitmap and getBitmap returns it. Needs
     * setImageBitmap to have been given a non-null bitmap first, or copy throws.
     */
    public void saveDrawing() {
        isSaved = true;
        // 将涂鸦的东西复制到baseBitmap里
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap = null;
        }
        baseBitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }


    /**
     * Drops both bitmap references, after which onDraw draws no strokes until setImageBitmap is
     * given a bitmap again.
     */
    public void recycle() {
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap = null;
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap = null;
        }
    }

    public Bitmap getBitmap() {
        if (isSaved) {
            return baseBitmap;
        } else {
            return cacheBitmap;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap == null) {
            return;
        }
        Bitmap paintBitmap = drawStroke(cacheBitmap);
        // Drawn at the origin with no scaling while the image itself is scaled FIT_XY, so strokes
        // line up with the picture only when the bitmap is the same size as the view.
        canvas.drawBitmap(paintBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 利用手指在屏幕的位置不断更新值,实现在屏幕中的画线效果.
            startX = event.getX();
            startY = event.getY();
            // Clearing isDrawing here keeps the redraw from joining the new start point to where
            // the previous stroke ended.
            isDrawing = false;
            isSaved = false;
            invalidate();// 更新画面
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isDrawing = true;
            currentX = event.getX();
            currentY = event.getY();
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isDrawing = false;
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setColor(String color) {
        paintColor = Color.parseColor(color);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap == null) {
            return;
        }

        baseBitmap = Bitmap.createBitmap(bitmap);
        baseBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);

        cacheBitmap = Bitmap.createBitmap(baseBitmap);
        setDrawingCacheEnabled(true);
    }

    public void setstyle(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    // 画笔痕迹
    public Bitmap drawStroke(Bitmap bitmap) {
        Canvas canvas = null;
        if (isSaved) {
            canvas = new Canvas(baseBitmap);
        } else {
            canvas = new Canvas(cacheBitmap);
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // 防抖动
        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        paint.setStrokeWidth(strokeWidth);
        if (isDrawing) {
            Path path = new Path();
            path.moveTo(startX, startY);
            // With the control point equal to the start, the curve is a straight segment. For
            // example, start (10,10) and current (20,15) draw (10,10)-(20,15), and then the start
            // moves to (20,15) for the next frame.
            path.quadTo(startX, startY, currentX, currentY);
            canvas.drawPath(path, paint);
            startX = currentX;
            startY = currentY;
        }
        if (isSaved) {
            return baseBitmap;
        } else {
            return cacheBitmap;
        }
    }
}
