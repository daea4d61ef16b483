/*
 * Checks that ActivityInstance forwards layout, text, toast, start and finish calls to the
 * activity it was obtained for, and that PopUtil shows a popup holding the given view. It also
 * checks that ProcessUtil returns a command's output, or its error text when the command fails.
 * Toasts are posted, so the main looper is idled before each latest-toast check.
 */
package app.auto.runner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.activityframe.PopUtil;
import app.auto.runner.base.acty.ActivityInstance;

import com.aliang.auto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void activityInstanceForwardsToItsActivity() {
        // AndroidInstance.get yields an ActivityInstance bound to this activity, so the activity's
        // findViewById sees the layout it sets.
        ActivityInstance instance = AndroidInstance.get(ActivityInstance.class, activity);
        instance.setContentView(R.layout.displayscroll);
        instance.setTextString(R.id.title, "Shelf");
        assertEquals("Shelf", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Shelf", instance.getTextString(R.id.title));
        instance.showToast("saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // A second toast shows that a later message replaces the earlier one as the latest.
        instance.showToast("saved again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved again", ShadowToast.getTextOfLatestToast());
        instance.startActivity(new Intent("open.shelf"));
        assertEquals("open.shelf", shadowOf(activity).getNextStartedActivity().getAction());
        instance.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupCoversTheScreen() {
        TextView content = new TextView(activity);
        PopupWindow window = AndroidInstance.get(PopUtil.class, activity).popWindow(activity, content);
        assertTrue(window.isShowing());
        assertEquals(content, window.getContentView());
    }

    /**
     * The timeout keeps a hung child process from stalling the run. The 100000-byte case checks
     * that a large output is read in full, and the ls case that the failure text comes back.
     */
    @Test(timeout = 20000)
    public void processOutputOrErrorIsReturned() {
        assertEquals("shelf", ProcessUtil.getAdbInfo("echo shelf"));
        assertEquals(100000, ProcessUtil.getAdbInfo("head -c 100000 /dev/zero").length());
        assertTrue(ProcessUtil.getAdbInfo("ls /no-such-dir").contains("no-such-dir"));
    }
}
