/*
 * Tests the floating icon on the simulated notched screen described below. setUp initialises d.m()
 * with the application, builds an activity, and installs a DisplayCutout on its default display.
 * drag sets the icon's window position and dispatches a DOWN and then a MOVE by the requested
 * offset. release dispatches an UP and advances the looper by one second, so work delayed after
 * release runs before the asserts.
 */
package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;

import app.floating.intercept.DefaultIconViewInterceptor;
import app.floating.intercept.NotchIconViewInterceptor;

import com.tencent.ysdk.shell.framework.d;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

/** A landscape screen 800 x 400 px with a notch of 80 px at the left edge, rows 150 to 250. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class FloatingIconViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        d.m().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowDisplay display = Shadow.extract(activity.getWindowManager().getDefaultDisplay());
        display.setDisplayCutout(new DisplayCutout(Insets.of(80, 0, 0, 0), new Rect(0, 150, 80, 250), null, null, null));
    }

    /**
     * The events use coordinates relative to 0,0, so the move's coordinates equal the drag
     * distance: from 300 to 10 is a move of -290.
     */
    private static void drag(FloatingIconView icon, int fromX, int fromY, int toX, int toY) {
        icon.layoutParams.x = fromX;
        icon.layoutParams.y = fromY;
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX - fromX, toY - fromY, 0));
    }

    private static void release(FloatingIconView icon) {
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void iconKeepsClearOfTheNotchSnapsToTheEdgeAndReportsWhere() {
        FloatingIconView icon = FloatingIconView.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(icon.interceptor instanceof NotchIconViewInterceptor);

        // Row 160 lies within the notch's rows 150 to 250, so a drag to x=10 is held at the
        // notch's width, 80.
        drag(icon, 300, 160, 10, 160);
        assertEquals("pushed out of the notch's rows", 80, icon.layoutParams.x);
        release(icon);
        // After release the icon sits on the left side (side 0), half hidden past x=80, and the
        // final x is logged under YSDK_STAT.
        assertEquals(0, icon.side);
        assertEquals("half tucked at the notch's edge", 80 - icon.getMeasuredWidth() / 2, icon.layoutParams.x);
        assertTrue(ShadowLog.getLogsForTag("YSDK_STAT").stream().anyMatch(
                log -> log.msg.contains("YSDK_ICON_POSITION") && log.msg.contains("x=" + icon.layoutParams.x)));

        // Row 300 is below the notch, so x=10 is kept.
        drag(icon, 300, 300, 10, 300);
        assertEquals("below the notch the left edge is free", 10, icon.layoutParams.x);
    }

    @Test
    public void defaultInterceptorKeepsTheNotchWidthFreeOnBothSides() {
        FloatingIconView icon = new FloatingIconView(activity, new DefaultIconViewInterceptor(d.m()));
        activity.getWindowManager().addView(icon, icon.layoutParams);
        shadowOf(Looper.getMainLooper()).idle();

        // The default interceptor ignores rows and keeps 80 px free on both edges: the right limit
        // is 800 - 80 - width, and the left limit is 80.
        drag(icon, 300, 300, 790, 300);
        assertEquals(800 - 80 - icon.getWidth(), icon.layoutParams.x);
        drag(icon, 300, 300, 5, 300);
        assertEquals(80, icon.layoutParams.x);
    }

    @Test
    public void bubbleShowsTheTextAndTurnsBackIntoTheIcon() {
        FloatingIconView icon = FloatingIconView.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // The bubble shows the text and widens the window to 139 px. After BUBBLE_MILLIS plus a
        // second the text is hidden again and the width returns to 44 px.
        icon.showText("New message");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, icon.textView.getVisibility());
        assertEquals("New message", icon.textView.getText().toString());
        assertEquals(139, icon.layoutParams.width);

        shadowOf(Looper.getMainLooper()).idleFor(FloatingIconView.BUBBLE_MILLIS + 1000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, icon.textView.getVisibility());
        assertEquals(44, icon.layoutParams.width);
    }
}
