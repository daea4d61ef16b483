/*
 * A LinearLayout that the user can drag with a finger, and that remembers where it was left.
 * setContext loads a saved position, or a default of 75% of the display width and 50% of its
 * height. onTouchEvent works out each new position, stores it under "xy" in SPrefUtil and calls
 * invalidate. onDraw then moves the view there with setX/setY. onDraw and setContext cast context
 * to Activity, so the one-argument constructor leaves it unset until setContext is called.
 */
package app.auto.runner.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.auto.runner.base.SPrefUtil;

public class MoveView extends LinearLayout {
    public Context context;
    // -1 means no position has been set yet
    public float viewX = -1;
    public float viewY = -1;
    public Paint paint = new Paint();
    public float dragOffsetX;
    public float dragOffsetY;

    public MoveView(Context context) { super(context); }

    public MoveView(Context context, AttributeSet attrs){ super(context, attrs); this.context = context; }

    public static void setLayout(View view, Float x, Float y) {
        view.setX(x);
        view.setY(y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // -1 in viewX selects the default branch. There the default is only computed, and it is
        // applied on the next draw. Example: a 1080x1920 display gives 810 and 960, using integer
        // division.
        if (this.viewX != -1)
            setLayout(this, this.viewX, this.viewY);
        else {
            this.viewX = (75 * ((Activity) this.context).getWindow().getWindowManager().getDefaultDisplay().getWidth()) / 100;
            this.viewY = (50 * ((Activity) this.context).getWindow().getWindowManager().getDefaultDisplay().getHeight()) / 100;
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            // Zero in dragOffsetX marks a drag whose grab offset has not been taken yet. The
            // offset keeps the finger's spot on the view fixed. Example: the view is at x=100 and
            // the touch lands at raw x=150, so the offset is -50. Moving to 200 then gives viewX
            // 150.
            if (this.dragOffsetX == 0) {
                this.dragOffsetX = this.getX() - event.getRawX();
                this.dragOffsetY = this.getY() - event.getRawY();
            }
            this.viewX = event.getRawX() + this.dragOffsetX;
            this.viewY = event.getRawY() + this.dragOffsetY;
            // The position is stored as strings, which setContext reads back with
            // Float.parseFloat.
            SPrefUtil.putValue(this.context, "xy", "x", "" + this.viewX);
            SPrefUtil.putValue(this.context, "xy", "y", "" + this.viewY);
        } else {
            // Resetting on ACTION_UP makes the next drag capture a fresh offset.
            this.dragOffsetX = 0;
            this.dragOffsetY = 0;
        }
        this.invalidate();
        return true;
    }

    public void setContext(Context context) {
        this.context = context;
        SPrefUtil.iniContext(((Activity) this.context).getApplication());
        // An empty stored x selects the default position, and then the stored y is not read.
        if (((String) SPrefUtil.getValue("xy", "x", String.class)).equals("")) {
            this.viewX = (75 * ((Activity) this.context).getWindow().getWindowManager().getDefaultDisplay().getWidth()) / 100;
            this.viewY = (50 * ((Activity) this.context).getWindow().getWindowManager().getDefaultDisplay().getHeight()) / 100;
        } else {
            this.viewX = Float.parseFloat((String) SPrefUtil.getValue("xy", "x", String.class));
            this.viewY = Float.parseFloat((String) SPrefUtil.getValue("xy", "y", String.class));
        }
    }
}
