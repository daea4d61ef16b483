/*
 * Checks that BackStack keeps back-press callbacks per activity and that a back press runs only
 * the most recently registered one. Callbacks are registered through AndroidInstance.get under the
 * backstack or container key, and the main looper is idled after registering and after each back
 * press. The static activityStacks map outlives a test, so its receivers and keys are removed and
 * the map is cleared after each one.
 */
package app.auto.runner.base.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.FunCallback;

@RunWith(RobolectricTestRunner.class)
public class BackStackTest {
    /**
     * Names of the callbacks that ran, in run order, compared as a string such as [page].
     */
    private final List<String> ran = new ArrayList<>();

    private FunCallback named(final String name) {
        return new FunCallback() {
            @Override
            public void onCallback(Object o, Object param) {
                ran.add(name);
            }
        };
    }

    /**
     * activityStacks is static, so without this cleanup the receivers and stacks of one test would
     * answer back presses in the next.
     */
    @After
    public void dropReceivers() {
        for (Object activity : BackStack.activityStacks.keySet()) {
            BroadcastBuilder.remove("backstack", (Activity) activity);
            BroadcastBuilder.remove("container", (Activity) activity);
            ((BackStack) BackStack.activityStacks.get(activity)).removeAllBroadcastKeys();
        }
        BackStack.activityStacks.clear();
    }

    private boolean back(Activity activity) {
        // backPressed reports whether a callback handled the key, and idling afterwards lets
        // posted work finish before ran is read.
        boolean handled = BackStack.map(activity).backPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void backRunsTheLatestCallbackOfTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(back(activity));
        AndroidInstance.get(BackStack.class, activity).onClickRun(named("list"));
        shadowOf(Looper.getMainLooper()).idle();
        AndroidInstance.get(BackStack.class, activity).onClickRun(named("page"));
        shadowOf(Looper.getMainLooper()).idle();
        // Two callbacks were registered but only the latest runs, so ran holds page alone.
        assertTrue(back(activity));
        assertEquals("[page]", ran.toString());
    }

    @Test
    public void ownerNamedStackReachesTheActivityBackKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setBACK_STACK("container") registers under the container key, which the activity's own
        // back press still reaches.
        AndroidInstance.get(BackStack.class, activity).setBACK_STACK("container").onClickRun(named("container"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back(activity));
        assertEquals("[container]", ran.toString());
    }

    @Test
    public void closingAnotherActivityKeepsThisActivitysCallbacks() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> dialog = Robolectric.buildActivity(Activity.class).setup();
        AndroidInstance.get(BackStack.class, main).onClickRun(named("main"));
        AndroidInstance.get(BackStack.class, dialog.get()).setBACK_STACK("container").onClickRun(named("dialog"));
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the second activity leaves the callbacks held for main in place, so main's
        // back press still runs its own callback.
        dialog.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back(main));
        assertEquals("[main]", ran.toString());
    }
}
