/*
 * Clamps a floating icon's proposed position so it stays clear of the display notch, editing the
 * caller's Point in place. adjustLocation first checks the notch provider, the notch itself, the
 * target and the location, then branches on orientation. In landscape it clamps x by the notch's
 * width, and in portrait it clamps y by the notch's height. Each of those passes also rewrites the
 * shared bounds rect to the screen minus the notch span, and getBounds exposes that rect.
 * Subclasses supply the provider and can turn on per-side handling through shouldSkipNotch, which
 * takes effect only when idle is false.
 */
package app.floating.intercept;

import app.sdk.impl.core.base.device.DeviceInfo2;
import app.sdk.impl.core.base.device.notch.NotchInfo;
import app.sdk.impl.core.base.device.notch.NotchProvider;
import app.sdk.impl.core.base.log.Logger2;
import app.sdk.impl.core.base.display.ScreenMetrics;
import app.bubble.animation.BubbleItem;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.d;

/**
 * 根据刘海区域调整悬浮图标的位置；
 */
public abstract class AbstractIconViewInterceptor implements IconInterceptor {
    public d framework;
    /**
     * Holds zero values until the first landscape or portrait adjustment fills it.
     */
    public Rect bounds = new Rect();

    /**
     * Returning null makes adjustLocation return false and leaves the location unchanged.
     */
    public abstract NotchProvider getNotchProvider();

    /**
     * 为 true 时按刘海所在一侧单独调整位置，默认不处理
     *
     * @return
     */
    public boolean shouldSkipNotch() {
        return false;
    }

    public AbstractIconViewInterceptor(@NonNull d framework) {
        this.framework = framework;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    private void clampX(int screenWidth, View iconView, Point outPos, int limitActionBarHeight) {
        Logger2.log("AbstractIconViewInterceptor", "modifyLocationX width = " + limitActionBarHeight);
        // Keeps the same margin on both sides. With screenWidth 2340, a margin of 80 and an icon
        // width of 120, x is held within 80..2140.
        if (outPos.x <= limitActionBarHeight) {
            outPos.x = limitActionBarHeight;
        } else if (outPos.x > (screenWidth - limitActionBarHeight - iconView.getWidth())) {
            outPos.x = screenWidth - limitActionBarHeight - iconView.getWidth();
        }
    }

    private void clampY(int screenHeight, View iconView, Point outPos, int limitActionBarHeight) {
        // The margin applies only at the top. At the bottom the icon just stays on screen: with
        // height 2000, margin 90 and icon 120, y is held within 90..1880.
        if (outPos.y <= limitActionBarHeight) {
            outPos.y = limitActionBarHeight;
        } else if (outPos.y > (screenHeight - iconView.getHeight())) {
            outPos.y = screenHeight - iconView.getHeight();
        }
    }

    private void clampRightSide(int screenWidth, Rect bounds, View iconView, Point outPos, int limitActionBarHeight) {
        // Used when the notch sits at the left edge. The left margin applies only while the icon
        // vertically overlaps the notch, and the right limit applies in both cases.
        if (isYOverlapping(outPos, bounds, iconView)) {
            if (outPos.x < limitActionBarHeight) {
                //悬浮球应该跑到 bounds的右侧
                outPos.x = limitActionBarHeight;
            } else if (outPos.x > (screenWidth - iconView.getWidth())) {
                outPos.x = screenWidth - iconView.getWidth();
            }
        } else {
            if (outPos.x > (screenWidth - iconView.getWidth())) {
                outPos.x = screenWidth - iconView.getWidth();
            }
        }
    }

    private void snapToNotchSide(Rect rect, View target, Point location) {
        if (isYOverlapping(location, rect, target)) {
            // Moves the icon to just left of the notch. For example, with rect.left 2260 and width
            // 120, an x of 2200 becomes 2140.
            if (location.x > rect.left - target.getWidth()) {
                location.x = rect.left - target.getWidth();
                return;
            } else if (location.x > 0) {
                return;
            }
            location.x = 0;
        } else {
            if (location.x > 0) {
                return;
            }
            location.x = 0;
        }
    }

    private boolean isYOverlapping(Point location, Rect notchBounds, View target) {
        int height = target.getMeasuredHeight();
        if (target instanceof BubbleItem) {
            BubbleItem bubbleItem = (BubbleItem) target;
            height = bubbleItem.getViewHeight();
        }
        // Uses an open interval: with a notch spanning y 0..80 and a height of 120, y overlaps
        // only for values from -119 to 79.
        return location.y > notchBounds.top - height && location.y < notchBounds.bottom;
    }

    private void clampHorizontalPosition(int screenWidth, int screenHeight, Rect bounds, View target, Point location, boolean idle) {
        // Here the bounds parameter is the notch rect; this.bounds is the separate field rebuilt
        // below.
        int notchWidth = bounds.right - bounds.left;
        this.bounds.left = 0;
        this.bounds.top = 0;
        this.bounds.right = screenWidth - notchWidth;
        this.bounds.bottom = screenHeight;
        if (shouldSkipNotch() && !idle) {
            if (bounds.left == 0) {
                clampRightSide(screenWidth, bounds, target, location, notchWidth);
            } else {
                snapToNotchSide(bounds, target, location);
            }
        } else {
            clampX(screenWidth, target, location, notchWidth);
        }
    }

    private boolean isXOverlapping(Point location, Rect bounds, View target) {
        int width = target.getMeasuredWidth();
        if (target instanceof BubbleItem) {
            BubbleItem bubbleItem = (BubbleItem) target;
            width = bubbleItem.getViewWidth();
        }
        return location.x > bounds.left - width && location.x < bounds.right;
    }

    private void clampVerticalPosition(int screenWidth, int screenHeight, Rect bounds, View target, Point location, boolean idle) {
        this.bounds.left = 0;
        this.bounds.top = 0;
        this.bounds.right = screenWidth;
        int notchHeight = bounds.bottom - bounds.top;
        this.bounds.bottom = screenHeight - notchHeight;
        if (shouldSkipNotch() && !idle) {
            // When the icon is not below the notch horizontally, only the bottom edge is enforced
            // and the icon may reach the top.
            if (isXOverlapping(location, bounds, target)) {
                clampY(screenHeight, target, location, notchHeight);
            } else {
                int height = target.getHeight();
                if (location.y > screenHeight - height) {
                    location.y = screenHeight - height;
                }
            }
        } else {
            clampY(screenHeight, target, location, notchHeight);
        }
    }

    private void applyNotchAdjustment(View target, int ori, NotchInfo notchInfo, Point location, boolean idle) {
        //根据安全区域处理
        Rect bounds = notchInfo.getBounds();
        int screenWidth = ScreenMetrics.getScreenWidth(framework.d());
        int screenHeight = ScreenMetrics.getScreenHeight(framework.d());
        Logger2.log("AbstractIconViewInterceptor", "ori = " + ori);
        // Orientations other than landscape and portrait leave the location untouched.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            clampHorizontalPosition(screenWidth, screenHeight, bounds, target, location, idle);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            clampVerticalPosition(screenWidth, screenHeight, bounds, target, location, idle);
        }
    }

    /**
     * 按刘海区域调整悬浮图标的位置，调整后返回 true
     *
     * @param target   被调整的View
     * @param location 要调整的位置
     * @param idle     为 true 时不按刘海一侧单独处理
     */
    @Override
    public boolean adjustLocation(View target, Point location, boolean idle) {
        NotchProvider iNotch = getNotchProvider();
        if (iNotch == null) {
            Logger2.log("AbstractIconViewInterceptor", "iNotch null");
            return false;
        }
        NotchInfo notch = iNotch.getNotchInfo(framework.d());
        // The notch lookup runs before the target and location checks, so it happens even when
        // those checks later fail.
        if (!notch.hasNotch()) {
            return false;
        }
        if (target == null) {
            Logger2.log("AbstractIconViewInterceptor", "target null");
            return false;
        }
        if (location == null) {
            Logger2.log("AbstractIconViewInterceptor", "location null");
            return false;
        }
        int ori = DeviceInfo2.getOrientation(framework.d());
        applyNotchAdjustment(target, ori, notch, location, idle);
        // Returns true once a notch is present and the inputs are non-null, even if the
        // orientation branch changed nothing.
        return true;
    }
}
