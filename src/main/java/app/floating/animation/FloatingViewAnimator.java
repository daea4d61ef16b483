/*
 * Slides a floating window view to a screen edge while fading it, by moving the window's
 * LayoutParams x or y and pushing each frame through WindowManager.updateViewLayout. start builds
 * a fade animator and a move animator and plays them together for 300 ms. The move target is
 * computed once, before the animation runs, from the screen size and right inset, and is reported
 * to the listener. Edges 0 and 1 animate x and every other edge animates y. The position Point and
 * the animating flag are shared fields that each start overwrites, and cancel stops only the most
 * recent set.
 */
package app.floating.animation;

import app.sdk.impl.core.base.display.ScreenMetrics;
import app.bubble.animation.BubbleItem;
import app.bubble.animation.FloatingAnimator;
import app.bubble.animation.FloatingStatReporter;
import app.bubble.animation.PositionListener;
import app.sdk.impl.core.module.user.LoginManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.d;

public class FloatingViewAnimator implements FloatingAnimator {
    public PositionListener listener;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * Replaced on every start, so cancel reaches only the animation started last.
     */
    public AnimatorSet animatorSet;
    /**
     * Reused for every target computation. The listener receives this same instance, which is
     * shifted again after the callback.
     */
    public Point position = new Point();
    /**
     * True from the start of a move until its end callback.
     */
    public boolean animating;


    public FloatingViewAnimator(PositionListener listener, @NonNull WindowManager.LayoutParams layoutParams, @NonNull WindowManager windowManager) {
        this.listener = listener;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    /**
     * 依赖于screenWidth,所以target必须已经布局了；
     *
     * @param iv   执行动画对象
     * @param edge 边缘位置
     * @return 返回移动到边缘的动画；
     */
    private Animator createMoveAnimator(final View iv, final int edge) {
        // The target is fixed here from the current layout values, so later changes to the screen
        // size do not affect a running move.
        final Point targetPoint = computeTargetPosition(iv, edge);
        ValueAnimator valueAnimator;
        if (isHorizontalEdge(edge)) {
            // Starts from the window's current coordinate, so the motion begins where the icon
            // already sits.
            valueAnimator = ValueAnimator.ofFloat(layoutParams.x, targetPoint.x);
        } else {
            valueAnimator = ValueAnimator.ofFloat(layoutParams.y, targetPoint.y);
        }
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // The flags are written into the shared LayoutParams before the first frame, so
                // the first updateViewLayout call applies them.
                getLayoutParams().flags = 552;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Reports the final window coordinates together with the logged-in user's open_id.
                FloatingStatReporter.report(LoginManager.getInstance().getLoginResult().open_id, getLayoutParams().x, getLayoutParams().y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                // The value is always a Float because the animator is built with ofFloat; the
                // check only guards the cast.
                if (animatedValue instanceof Float) {
                    setAnimatedPosition(edge, iv, ((Float) animatedValue).floatValue());
                }
            }
        });
        return valueAnimator;
    }

    // 0 = 左边缘，1 = 右边缘
    private boolean isHorizontalEdge(int edge) {
        return edge == 0 || edge == 1;
    }


    /**
     * 计算要吸附的位置，在吸附动画开始之前+targetPoint赋值
     */
    private Point computeTargetPosition(final View iv, int edge) {
        //考虑安全区域;
        int screenWidth = ScreenMetrics.getScreenWidth(d.m().d());
        int screenHeight = ScreenMetrics.getScreenHeight(d.m().d());
        int notchRight = ScreenMetrics.getRightInset(d.m().d());
        position.x = layoutParams.x;
        position.y = layoutParams.y;
        // Edge values other than 1, 2 and 3 fall into the left-edge branch.
        switch (edge) {
            default:
                // 左边缘
                position.x = 0;
                // The listener gets the flush-to-edge position. The stored target then pushes half
                // the view past the edge; for example, with a measured width of 100 the listener
                // sees x = 0 and the window moves to x = -50.
                notifyListener(iv, position);
                position.x = (int) (position.x - iv.getMeasuredWidth() / 2F);
                break;
            case 1:
                // 右边缘
                position.x = screenWidth - iv.getWidth() - notchRight;
                notifyListener(iv, position);
                position.x = (int) (position.x + iv.getMeasuredWidth() / 2F);
                break;
            case 2:
                // 上边缘
                position.y = 0;
                notifyListener(iv, position);
                position.y = (int) (position.y - iv.getMeasuredHeight() / 2F);
                break;
            case 3:
                // 下边缘
                position.y = screenHeight - iv.getMeasuredHeight();
                notifyListener(iv, position);
                position.y = (int) (position.y + iv.getMeasuredHeight() / 2F);
                break;
        }
        return position;
    }

    private Animator createFadeAnimator(View iv) {
        // Fades from fully opaque to 0.35 alpha. The icon stays partly visible after it docks.
        return ObjectAnimator.ofFloat(iv, View.ALPHA, 1, 0.35f);
    }

    @Override
    public void onViewAttached(View view) {
    }

    private WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    private void notifyListener(View iv, Point p) {
        if (listener != null) {
            listener.onPositionUpdate(iv, p);
        }
    }

    private void applyAnimatedValue(int edge, View iv, float animatedValue) {
        try {
            if (isHorizontalEdge(edge)) {
                // Truncates the animated float toward zero before writing it into the window
                // position.
                layoutParams.x = (int) animatedValue;
                windowManager.updateViewLayout(iv, layoutParams);
            } else {
                layoutParams.y = (int) animatedValue;
                windowManager.updateViewLayout(iv, layoutParams);
            }
        } catch (Exception ex) {
            // A failed updateViewLayout, for example when the view is detached, is only printed,
            // and the animation keeps running.
            ex.printStackTrace();
        }
    }


    @Override
    public void start(int edge, BubbleItem iconView) {
        animatorSet = new AnimatorSet();
        Animator fadeAnim = createFadeAnimator(iconView.getView());
        Animator moveAnim = createMoveAnimator(iconView.getView(), edge);
        animatorSet.playTogether(fadeAnim, moveAnim);
        // A duration set on the AnimatorSet overrides the durations of both child animators.
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    private void setAnimatedPosition(int edge, View iv, float animatedValue) {
        applyAnimatedValue(edge, iv, animatedValue);
    }
}
