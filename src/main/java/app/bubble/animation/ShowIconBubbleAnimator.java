/*
 * Animates a floating window between a small icon bubble and a wide text pill. It changes the
 * shared window LayoutParams and pushes them through the activity's WindowManager on each frame.
 * showWithText sets the text and runs a move-and-grow step: window, background and icon enlarge
 * while the window slides to an edge-adjusted point. A width ramp then follows and is reported
 * through onSizeChanged. show runs that ramp in reverse, then shrinks everything back while
 * sliding toward targetPoint. targetPoint is recorded when the expanding sequence starts, so a
 * later show returns the window to where it was before expanding.
 */
package app.bubble.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import app.sdk.impl.core.base.device.DeviceInfo2;
import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.base.display.ScreenMetrics;
import app.bubble.animation.text.TextBubbleItem;
import com.tencent.ysdk.shell.framework.d;
import support.text.format.builder.MethodNameFormatter;

public class ShowIconBubbleAnimator implements BubbleController {
    /**
     * Window params of the bubble's root view. Every animator mutates this one object and then
     * applies it with updateViewLayout, so sizes and positions read from it are whatever the last
     * frame left.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Window position captured when the expanding sequence starts; the shrink step of show
     * interpolates back to it. It stays at (0,0) until such a start happens.
     */
    public Point targetPoint = new Point();
    /**
     * True from start to end of either sequence; showWithText does nothing while it is set.
     */
    public boolean animating = false;
    public BubbleController.BubbleListener callback;

    /**
     * Pixel sizes set once in the constructor. The pill is expandedWidth by collapsedSize, with
     * the icon at iconSize and the background at collapsedSize. The collapsed bubble is a
     * parentSize square, with the icon at minSize.
     */
    public int expandedWidth;
    public int collapsedSize;
    public int minSize;
    public int iconSize;
    public int parentSize;

    /**
     * Gap kept between the expanded pill and the screen edge when its position is chosen.
     */
    public int edgeMargin;

    public ShowIconBubbleAnimator(@NonNull WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        // Converted from dp once, so these pixel values keep the density in effect at
        // construction.
        this.edgeMargin = (ScreenMetrics.dpToPx(d.m().g(), 7.0F));
        this.collapsedSize = ScreenMetrics.dpToPx(d.m().g(), 52.0F);
        this.expandedWidth = ScreenMetrics.dpToPx(d.m().g(), 139.0F);
        this.iconSize = ScreenMetrics.dpToPx(d.m().g(), 26.0F);
        this.minSize = ScreenMetrics.dpToPx(d.m().g(), 20.0F);
        this.parentSize = ScreenMetrics.dpToPx(d.m().g(), 44.0F);
    }

    @Override
    public void show(BubbleItem item) {
        // Unlike showWithText, this starts its sequence without checking animating or the root
        // view.
        playShowSequence(item);
    }

    @Override
    public void showWithText(BubbleItem item, String text) {
        // Skips when a sequence is running or the root view is missing, hidden or has no parent.
        // The animators call updateViewLayout on that view every frame, and the window manager
        // rejects views it does not hold.
        if (animating || item == null || item.getRootView() == null ||
                item.getRootView().getVisibility() != View.VISIBLE ||
                item.getRootView().getParent() == null) {
            return;
        }
        // Text is set before expanding so the pill shows it; other item types expand without text.
        if (item instanceof TextBubbleItem) {
            ((TextBubbleItem) item).setText(text);

        }
        // Runs the expanding sequence: move-and-grow, then the width ramp.
        playHideSequence(item);
    }

    @Override
    public boolean isAnimating() {
        return this.animating;
    }

    @Override
    public void resetSize(BubbleItem item) {
        // configure parent size
        ViewParent parent = item.getIconView().getParent();
        // Background goes to parentSize and the icon to minSize, the same end values that the
        // shrink step of show reaches.
        if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams params = ((ViewGroup) parent).getLayoutParams();
            params.width = params.height = parentSize;
        }
        // configure icon size
        View icon = item.getIconView();
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = params.height= minSize;
    }

    @Override
    public void setCallback(BubbleController.BubbleListener listener) {
        this.callback = listener;
    }

    private void playHideSequence(final BubbleItem item) {
        int side = item.getSide();
        final int x = layoutParams.x;
        final int y = layoutParams.y;

        // Position and size are read now, at call time, so the move starts from the window as it
        // is when showWithText runs.
        Animator position = createMoveAnimator(item, side, x, y, layoutParams.width, layoutParams.height);
        // With finalMode set, this ramp snaps the window to expandedWidth by collapsedSize as it
        // begins, after the move has left a collapsedSize square.
        ValueAnimator size = createSizeAnimator(item, collapsedSize,expandedWidth, true);

        AnimatorSet set = new AnimatorSet();
        // Set on the AnimatorSet, the interpolator applies to both children, so each fraction
        // grows linearly with time.
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Remembers the pre-expansion position so that show can return to it.
                targetPoint.x = x;
                targetPoint.y = y;
                animating = true;
                if (callback != null) {
                    callback.onHideStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (callback != null) {
                    callback.onHideEnd();
                }
            }
        });
        // Move (400 ms) then width ramp (500 ms), 900 ms in all; onHideEnd fires only after both.
        set.playSequentially(position, size);
        set.start();
    }

    private void playShowSequence(BubbleItem item) {
        // Reverse width ramp first, which only reports widths because finalMode is false. The 400
        // ms shrink follows, for 900 ms in all.
        ValueAnimator size = createSizeAnimator(item, expandedWidth, collapsedSize,false);
        // Created now, so its starting position is the window position at the moment show is
        // called.
        Animator other = createShrinkAnimator(item);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playSequentially(size, other);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (callback != null) {
                    callback.onShowStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (callback != null) {
                    callback.onShowEnd();
                }
            }
        });
        set.start();
    }

    /**
     * Builds a 500 ms integer ramp whose only per-frame effect is onSizeChanged; the window is not
     * resized by the frames. With finalMode, the window is set once, at start, to the full pill
     * size.
     */
    private ValueAnimator createSizeAnimator(final BubbleItem item, int start, int end, final boolean finalMode) {
        ValueAnimator animator = ValueAnimator.ofInt(start,end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer newSize = (Integer) animation.getAnimatedValue();
                if (callback != null) {
                    callback.onSizeChanged(newSize);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (finalMode) {
                    layoutParams.width = expandedWidth;
                    layoutParams.height = collapsedSize;
                    getWindowManager().updateViewLayout(item.getRootView(), layoutParams);
                }
            }
        });
        animator.setDuration(500);
        return animator;
    }

    /**
     * Shrink step of show. Over 400 ms each size goes from its expanded value to its collapsed
     * one. Meanwhile the window slides from its position at creation time to targetPoint.
     */
    private Animator createShrinkAnimator(final BubbleItem item) {
        // capture
        final int x = layoutParams.x;
        final int y = layoutParams.y;

        // The helpers read only the animated fraction, so the values from collapsedSize to
        // getTargetSize never reach the views directly.
        ValueAnimator primary = ValueAnimator.ofInt(collapsedSize, item.getTargetSize());
        primary.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 改变icon大小
                scaleViewSize(item.getIconView(), animation, iconSize, iconSize, minSize, minSize);
                // 改变背景大小
                if (item.getIconView().getParent() instanceof View) {
                    scaleViewSize((View) item.getIconView().getParent(), animation, collapsedSize, collapsedSize, parentSize, parentSize);
                }
                // 改变悬浮窗大小
                scaleLayoutSize(item, animation, collapsedSize, collapsedSize, parentSize, parentSize, layoutParams);
                // 改变悬浮窗位置
                interpolatePosition(animation, x, y, layoutParams);
                // All fields of layoutParams are set before this single updateViewLayout, so each
                // frame costs one window update.
                getWindowManager().updateViewLayout(item.getRootView(), layoutParams);
            }
        });
        primary.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Restores the full pill size at start, because the preceding ramp only reported
                // widths and left the window untouched.
                layoutParams.width = expandedWidth;
                layoutParams.height = collapsedSize;
                getWindowManager().updateViewLayout(item.getRootView(), layoutParams);
                if (callback != null) {
                    callback.onShrinkStart();
                }
            }
        });

        primary.setDuration(400);
        return primary;
    }

    /**
     * Move-and-grow step of the expanding sequence. It computes the destination once from side,
     * orientation and display width. Over 400 ms it then grows window, background and icon while
     * sliding toward that destination.
     */
    private Animator createMoveAnimator(final BubbleItem item, final int side, final int x, final int y, final int startWidth, final int startHeight) {
        final Point point = new Point(x, y);
        // The destination is fixed here, before the animation starts, using the starting width and
        // height to center the collapsed square.
        adjustPoint(side, item, point, startWidth, startHeight, ScreenMetrics.getDisplayWidth(getActivity()));
        // The float values are not used; only the fraction drives the frame helpers.
        ValueAnimator primary = ValueAnimator.ofFloat(startWidth, collapsedSize);
        primary.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 改变悬浮窗大小
                scaleLayoutSize(item, animation, startWidth, startHeight, collapsedSize, collapsedSize, layoutParams);
                // 改变背景大小
                if (item.getIconView().getParent() instanceof View) {
                    scaleViewSize((View) item.getIconView().getParent(), animation, parentSize, parentSize, collapsedSize, collapsedSize);
                }
                // 改变icon大小
                scaleViewSize(item.getIconView(), animation, minSize, minSize, iconSize, iconSize);
                // 更新位置
                interpolateLayoutPosition(animation, point.x, point.y, side, x, y, layoutParams);
                getWindowManager().updateViewLayout(item.getRootView(), layoutParams);
            }
        });
        primary.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                item.beginMove();
                item.finishMove();
            }
        });
        primary.setDuration(400);
        return primary;
    }

    /**
     * Linear interpolation by animated fraction, truncated to int: start 132, end 156 at fraction
     * 0.5 gives 132 + 12 = 144. Only params changes here; the caller applies it with
     * updateViewLayout.
     */
    private void scaleLayoutSize(BubbleItem item, ValueAnimator animation, int startWidth, int startHeight, int endWidth, int endHeight, WindowManager.LayoutParams params) {
        float widthChange = animation.getAnimatedFraction() * (endWidth - startWidth);
        float heightChange = animation.getAnimatedFraction() * (endHeight - startHeight);
        params.width = (int) (startWidth + widthChange);
        params.height = (int) (startHeight + heightChange);
    }


    private void interpolateLayoutPosition(ValueAnimator animation, int sourceX, int sourceY, int side, int xStart, int yStart, WindowManager.LayoutParams params) {
        // 只处理已知的三个方向
        if (side != 0 && side != 1 && side != 2) {
            return;
        }
        // sourceX is the destination and xStart the origin: xStart 300, sourceX 100 at fraction
        // 0.25 gives 300 - 50 = 250.
        float xChange = (sourceX - xStart) * animation.getAnimatedFraction();
        float yChange = (sourceY - yStart) * animation.getAnimatedFraction();
        params.x = (int) (xStart + xChange);
        params.y = (int) (yStart + yChange);
    }

    private void interpolatePosition(ValueAnimator animation, int xStart, int yStart, WindowManager.LayoutParams params) {
        // Same interpolation, with targetPoint as the fixed destination.
        float xChange = (targetPoint.x - xStart) * animation.getAnimatedFraction();
        float yChange = (targetPoint.y - yStart) * animation.getAnimatedFraction();
        params.x = (int) (xStart + xChange);
        params.y = (int) (yStart + yChange);
    }

    /**
     * Unlike the window helper, this applies the size at once through setLayoutParams, which
     * requests a new layout of that view.
     */
    private void scaleViewSize(View view, ValueAnimator animation, int widthStart, int heightStart, int widthEnd, int heightEnd) {
        float widthChange = (float) (widthEnd - widthStart) * animation.getAnimatedFraction();
        float heightChange = (float) (heightEnd - heightStart) * animation.getAnimatedFraction();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (widthStart + widthChange);
        params.height = (int) (heightStart + heightChange);
        Logger2.debug("ShowIconBubbleAnimatorImpl", MethodNameFormatter.newBuilder("width : ").append(params.width).append(" , height : ").append(params.height).toString());
        view.setLayoutParams(params);
    }

    private void adjustPoint(int side, BubbleItem item, Point point, int startWidth, int startHeight, int screenWidth) {
        // Any orientation other than portrait or landscape leaves point at the starting window
        // position.
        int orientation = DeviceInfo2.getOrientation(getActivity());

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustPointPortrait(side, item, point, startWidth, startHeight, screenWidth);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustPointLandscape(side, item, point, startWidth, startHeight, screenWidth);
        }
    }

    /**
     * Sides 0 and 1 center the collapsed square vertically on the starting window. Side 0 takes
     * its point from the item's positioner, clamps x at 0 and indents it by edgeMargin. Side 1
     * always pins the pill to the right edge. Side 2 places it at the top, edgeMargin down.
     */
    private void adjustPointLandscape(int side, BubbleItem item, Point point, int startWidth, int startHeight, int screenWidth) {
        switch (side) {
            case 0:
                if (item.getPositioner() == null) {
                    // Without a positioner the point stays at the starting position, not centered.
                    return;
                }
                item.getPositioner().updatePoint(item.getRootView(), point);
                if (point.x < 0) {
                    point.x = 0;
                }
                point.x += edgeMargin;
                // Vertical centering: with startHeight 132 and collapsedSize 156, y becomes y + 66
                // - 78 = y - 12.
                point.y = (int) (startHeight / 2f - collapsedSize / 2f + point.y);
                break;
            case 2:
                // When the pill would overflow, its right edge is pinned edgeMargin from the
                // screen edge: screenWidth 1080, expandedWidth 417 and edgeMargin 21 give x = 642.
                // Otherwise the square is centered horizontally on the starting window.
                if (point.x + expandedWidth + edgeMargin > screenWidth) {
                    point.x = screenWidth - edgeMargin - expandedWidth;
                } else {
                    point.x = (int) (startWidth / 2f - collapsedSize / 2f + point.x);
                }
                point.y = edgeMargin;
                break;
            case 1:
                point.x = screenWidth - edgeMargin - expandedWidth;
                point.y = (int) (startHeight / 2f - collapsedSize / 2f + point.y);
                break;
            default:
                break;
        }
    }

    /**
     * Side 0 moves to the left margin and side 1 only pulls back from the right edge; both then
     * center vertically at the end. Side 2 uses the positioner and drops edgeMargin below its
     * point. It returns early and so skips that centering.
     */
    private void adjustPointPortrait(int side, BubbleItem item, Point point, int startWidth, int startHeight, int screenWidth) {
        switch (side) {
            case 0:
                point.x = edgeMargin;
                break;
            case 1:
                if (point.x + expandedWidth + edgeMargin > screenWidth) {
                    point.x = screenWidth - edgeMargin - expandedWidth;
                }
                break;
            case 2:
                if (item.getPositioner() == null) {
                    // Without a positioner the point is left unchanged.
                    return;
                }
                item.getPositioner().updatePoint(item.getRootView(), point);
                point.y += edgeMargin;
                if (point.x + expandedWidth + edgeMargin > screenWidth) {
                    point.x = screenWidth - edgeMargin - expandedWidth;
                } else {
                    point.x = (int) (startWidth / 2f - collapsedSize / 2f + point.x);
                }
                return;
            default:
                return;
        }
        // Reached only by sides 0 and 1.
        point.y = (int) (startHeight / 2f - collapsedSize / 2f + point.y);
    }

    private Activity getActivity() {
        // Every display-width, orientation and window-manager lookup goes through the activity
        // returned here, which is fetched again on each call.
        return d.m().d();
    }

    private WindowManager getWindowManager() {
        return getActivity().getWindowManager();
    }
}
