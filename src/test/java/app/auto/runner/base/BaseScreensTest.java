/*
 * Runs two minimal screens, one on ActivityBase and one on ActivityBaseCompact, each inflating the
 * displayscroll layout, and checks what the base classes do around them: view lookups, permission
 * requests, the long-press class-name toast, the shared current-activity fields and the back
 * stack. The static fields are read right after setup, so each test checks the activity it has
 * just built.
 */
package app.auto.runner.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import app.auto.runner.ActivityBaseCompact;
import app.auto.runner.base.framework.Init;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.BackStack;

import com.aliang.auto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    public static class Screen extends ActivityBase {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.displayscroll);
        }
    }

    public static class CompactScreen extends ActivityBaseCompact {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.displayscroll);
        }
    }

    @Test
    public void screenInflatesItsLayoutAsksPermissionsAndNamesItselfOnLongPress() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The base class's work view is the content view that setContentView installed.
        assertSame(screen.getContentView(), screen.getWorkview());
        screen.getTextView(R.id.title).setText("Rooms");
        assertEquals("Rooms", screen.getTextString(R.id.title));
        // The permissions the screen lists must be exactly what it asked for at start.
        assertArrayEquals(screen.permissions, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        screen.getView(R.id.title).performLongClick();
        // A long press on a view toasts the activity's simple class name.
        assertEquals("Screen", ShadowToast.getTextOfLatestToast());
        assertSame(screen, ActivityStack.publicactivity);
        assertSame(RuntimeEnvironment.getApplication(), Init.context);
    }

    @Test
    public void compactScreenIsTheCurrentActivityAndBackRunsTheBackStack() {
        // Granted before setup, so the compact screen starts with this permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<CompactScreen> controller = Robolectric.buildActivity(CompactScreen.class).setup();
        CompactScreen screen = controller.get();
        assertSame(screen, ActivityStack.publicactivity);
        assertSame(screen, ActivityPool.currAty);
        assertSame(screen, ActivityStack.getInstance().findActivityByClass(CompactScreen.class));
        // A one-element array, so the anonymous callback can count its calls.
        final int[] backs = {0};
        BackStack.map(screen).onClickRun(new FunCallback() {
            @Override
            public void onCallback(Object context, Object intent) {
                backs[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Back returns false from onKeyDown yet, once the looper idles, runs the callback that
        // BackStack.map registered for this screen exactly once.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backs[0]);
        controller.destroy();
        // Destroying the activity removes it from ActivityStack, though its views stay reachable
        // on the object.
        assertNull(ActivityStack.getInstance().findActivityByClass(CompactScreen.class));
        assertNotNull(((TextView) screen.findViewById(R.id.title)));
    }
}
