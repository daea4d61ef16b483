// Stand-in for the host's floating-icon window (the host services framework, not in the project, shows it):
// it implements the first commit's TextBubbleItem and drives its animators and icon interceptors.
package app.floating;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.d;

import app.bubble.animation.BubbleController;
import app.bubble.animation.PositionListener;
import app.bubble.animation.ShowIconBubbleAnimator;
import app.bubble.animation.text.TextBubbleItem;
import app.floating.animation.FloatingViewAnimator;
import app.floating.intercept.DefaultIconViewInterceptor;
import app.floating.intercept.IconInterceptor;
import app.floating.intercept.NotchIconViewInterceptor;
import app.sdk.impl.core.base.device.notch.NotchProviders;
import app.sdk.impl.core.base.display.ScreenMetrics;

/**
 * The floating icon: a small window over the game that the player drags. On release it snaps to the nearer
 * side edge; its interceptor keeps it clear of the notch; showText turns it into a text bubble for a while.
 */
public class FloatingIconView extends FrameLayout implements TextBubbleItem, PositionListener,
        TextBubbleItem.Positioner, BubbleController.BubbleListener {
    public static final long BUBBLE_MILLIS = 3000;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams;
    public final IconInterceptor interceptor;
    public final FloatingViewAnimator snapAnimator;
    public final ShowIconBubbleAnimator bubbleAnimator;
    public final ImageView iconView;
    public final TextView textView;
    public int side;
    private final int size;
    private float downX;
    private float downY;
    private final Point start = new Point();

    /** Shows the icon over the activity; a display with a notch gets the per-side interceptor. */
    public static FloatingIconView show(Activity activity) {
        IconInterceptor interceptor = NotchProviders.getPrimaryProvider().getNotchInfo(activity).hasNotch()
                ? new NotchIconViewInterceptor(d.m()) : new DefaultIconViewInterceptor(d.m());
        FloatingIconView view = new FloatingIconView(activity, interceptor);
        view.windowManager.addView(view, view.layoutParams);
        return view;
    }

    public FloatingIconView(Activity activity, IconInterceptor interceptor) {
        super(activity);
        this.interceptor = interceptor;
        windowManager = activity.getWindowManager();
        size = ScreenMetrics.dpToPx(activity, 44);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = size;
        layoutParams.height = size;
        FrameLayout iconBackground = new FrameLayout(activity);
        iconBackground.setBackgroundColor(0x661E88E5);
        iconView = new ImageView(activity);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(0xFF1E88E5);
        iconView.setImageDrawable(dot);
        int iconSize = ScreenMetrics.dpToPx(activity, 20);
        iconBackground.addView(iconView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        addView(iconBackground, new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.LEFT));
        textView = new TextView(activity);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xCC1E88E5);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(size, 0, 0, 0);
        textView.setVisibility(GONE);
        addView(textView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        snapAnimator = new FloatingViewAnimator(this, layoutParams, windowManager);
        bubbleAnimator = new ShowIconBubbleAnimator(layoutParams);
        bubbleAnimator.setCallback(this);
    }

    /** Turns the icon into a bubble with the text; it turns back after BUBBLE_MILLIS. */
    public void showText(String text) {
        bubbleAnimator.showWithText(this, text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beginMove();
                downX = event.getRawX();
                downY = event.getRawY();
                start.set(layoutParams.x, layoutParams.y);
                return true;
            case MotionEvent.ACTION_MOVE:
                Point to = new Point(start.x + (int) (event.getRawX() - downX), start.y + (int) (event.getRawY() - downY));
                interceptor.adjustLocation(this, to, false);
                layoutParams.x = to.x;
                layoutParams.y = to.y;
                windowManager.updateViewLayout(this, layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishMove();
                snapAnimator.start(side, this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onPositionUpdate(View view, Point point) {
        interceptor.adjustLocation(view, point, true);
    }

    @Override
    public void updatePoint(View view, Point point) {
        interceptor.adjustLocation(view, point, false);
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getIconView() {
        return iconView;
    }

    @Override
    public int getViewWidth() {
        return layoutParams.width;
    }

    @Override
    public int getViewHeight() {
        return layoutParams.height;
    }

    @Override
    public int getSide() {
        return side;
    }

    @Override
    public int getTargetSize() {
        return size;
    }

    @Override
    public Positioner getPositioner() {
        return this;
    }

    /** A move shows the icon whole and stops a snap that runs. */
    @Override
    public void beginMove() {
        snapAnimator.cancel();
        setAlpha(1f);
    }

    /** The icon belongs to the side edge nearer to its centre. */
    @Override
    public void finishMove() {
        side = layoutParams.x + layoutParams.width / 2 < ScreenMetrics.getScreenWidth(d.m().d()) / 2 ? 0 : 1;
    }

    @Override
    public void onHideEnd() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bubbleAnimator.show(FloatingIconView.this);
            }
        }, BUBBLE_MILLIS);
    }

    @Override
    public void onShowEnd() {
        textView.setVisibility(GONE);
    }

    @Override
    public void onHideStart() {
    }

    @Override
    public void onShowStart() {
    }

    @Override
    public void onShrinkStart() {
    }

    @Override
    public void onSizeChanged(int size) {
    }
}
