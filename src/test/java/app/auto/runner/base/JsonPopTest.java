/*
 * Drives the JSON browsing dialog, its type and value editors, and the date and text pickers under
 * Robolectric, reading back the dialog and list state each step produces. Each test builds its
 * view through the class under test, then calls latest() to idle the main looper so the dialog it
 * asserts on is the one Robolectric recorded last. Rows are inflated straight from the list
 * adapter rather than taken from laid-out children, so their content can be checked without
 * measuring the list. The shared got list and record callback collect picker results in the order
 * the pickers report them.
 */
package app.auto.runner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.widget.DatePicker;
import app.auto.runner.base.widget.TextPicker;

@RunWith(RobolectricTestRunner.class)
public class JsonPopTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity and its
     * dialogs never attach to another test's activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> got = new ArrayList<>();
    /**
     * Stores only the first callback argument; the picker test reads its Date and String results
     * from got by index, in the order they arrive.
     */
    private final FunCallback record = new FunCallback() {
        @Override
        public void onCallback(Object o, Object param) {
            got.add(o);
        }
    };

    /**
     * Inflates a fresh row view at an absolute adapter position, which counts header views, and
     * returns the text of one child TextView; a missing id or a non-TextView fails the test with
     * an exception.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Idling first lets posted show calls run, so the returned dialog is the one created most
     * recently; the cast assumes it is an android.app.AlertDialog.
     */
    private static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void jsonPopBrowsesIntoALevelAndBackOut() {
        JsonPop pop = JsonPop.get(activity).pop("{\"box\":{\"item\":\"rice\",\"note\":null}}");
        AlertDialog dialog = latest();
        assertSame(pop.dialog, dialog);
        assertTrue(dialog.isShowing());
        ListView list = pop.listView;
        // Clicking the top-level box row descends one level, and the level then has exactly one
        // header view, which shifts the two child rows to positions 1 and 2.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(1, list.getHeaderViewsCount());
        int at = list.getHeaderViewsCount();
        // The order of keys inside the level is not asserted, so each row is matched by its desc
        // text: the null note value renders as -- in the name view, and the item value renders as
        // rice.
        for (int i = at; i < at + 2; i++) {
            String desc = row(list, i, R.id.desc);
            assertEquals(desc.contains("note") ? "--" : "rice", row(list, i, R.id.name));
        }
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        // The first back press returns to the top level and drops the header; the second, with no
        // level left, dismisses the dialog.
        pop.onBackPressed(null);
        assertEquals(0, list.getHeaderViewsCount());
        pop.onBackPressed(null);
        assertFalse(dialog.isShowing());
        // The same instance can pop again after it has been dismissed, and the new dialog is
        // shown.
        pop.pop("{\"salt\":\"1\"}");
        assertTrue(latest().isShowing());
    }

    @Test
    public void jsonPopDeletesAKeyFromItsEditDialog() {
        JsonPop pop = JsonPop.get(activity).pop("{\"salt\":\"1\"}");
        latest();
        ListView list = pop.listView;
        // Clicking a row's desc view, not the row itself, opens the edit dialog for that key.
        list.getAdapter().getView(0, null, list).findViewById(R.id.desc).performClick();
        AlertDialog edit = latest();
        // The negative button carries the delete label, and clicking it removes the only key,
        // which leaves the adapter with zero rows.
        assertEquals("删除", edit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        edit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void jsonPopEditModeReplacesAValueThroughTheTextPicker() {
        JsonPop pop = JsonPop.get(activity).pop("{\"salt\":\"1\"}");
        latest();
        // The left control switches the dialog into edit mode, where clicking a row's name view
        // opens a chooser of value types instead of descending.
        pop.rootView.findViewById(R.id.left).performClick();
        ListView list = pop.listView;
        list.getAdapter().getView(0, null, list).findViewById(R.id.name).performClick();
        // The type chooser's ListView is reached by climbing two parents from the name view in its
        // first row. Position 1 leads to a text entry dialog, and once the posted result is idled
        // through, the typed value replaces salt in currentItem.
        ListView types = (ListView) latest().findViewById(R.id.name).getParent().getParent();
        types.performItemClick(null, 1, 1);
        AlertDialog text = latest();
        ((EditText) text.findViewById(R.id.name)).setText("2");
        text.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((java.util.Map) pop.currentItem).get("salt"));
    }

    @Test
    public void jsonPopHandlerShowsSizesAndOpensALevel() {
        // JsonPopHandler labels a container by its size in brackets, so a three-element array
        // renders as [ 3 ] in the name view.
        JsonPopHandler handler = JsonPopHandler.withCtx(activity);
        handler.pop("{\"list\":[\"a\",\"b\",\"c\"]}");
        assertTrue(latest().isShowing());
        ListView list = handler.popView.findViewById(R.id.listview);
        assertEquals("[ 3 ]", row(list, 0, R.id.name));
        View row = list.getAdapter().getView(0, null, list);
        // Clicking the row opens the array. Passing the old row as the convertView for position 1
        // checks that a recycled view is rebound, with the element in desc and an empty name.
        row.performClick();
        row = list.getAdapter().getView(1, row, list);
        assertEquals("b", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void pickersReportTheChosenDateAndText() {
        // DatePicker reports a Date through record after the positive button is clicked; only the
        // day of month is compared, against 5.
        AndroidInstance.get(DatePicker.class, activity).pick(record);
        AlertDialog dialog = latest();
        ((android.widget.DatePicker) dialog.findViewById(R.id.dpPicker)).updateDate(2024, Calendar.MARCH, 5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar chosen = Calendar.getInstance();
        chosen.setTime((Date) got.get(0));
        assertEquals(5, chosen.get(Calendar.DAY_OF_MONTH));
        // TextPicker starts from the text given to setTxt, so appending ed and confirming reports
        // salted as the second recorded value.
        AndroidInstance.get(TextPicker.class, activity).setTxt("salt").pick(record, null);
        AlertDialog text = latest();
        ((EditText) text.findViewById(R.id.name)).append("ed");
        text.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("salted", got.get(1));
    }
}
