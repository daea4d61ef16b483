/*
 * Drives the statement editor reached from the class outline. Rows are added through the trailing
 * plus row, and bottom sheets pick a class, a constructor, a method and a return variable,
 * building a statement shown in a FloatLayout. Sheets are prepared on a worker thread, so sheet()
 * polls for the newest showing popup. The editor's type stacks and variables are static, so one
 * test checks that a recreated editor starts with empty stacks.
 */
package soldaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.widget.FloatLayout;

import com.aliang.auto.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs main-looper tasks due within the next 300 ms, so short posted delays also fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The bottom sheet last shown, once the picker's worker thread has handed it on. */
    private PopupWindow sheet(PopupWindow before) throws InterruptedException {
        // Up to 100 rounds of idling plus a 20 ms sleep. A popup counts only if it is showing and
        // differs from the previous sheet, so a stale sheet is not taken for the next one.
        for (int i = 0; i < 100; i++) {
            idle();
            PopupWindow latest = shadowOf(app).getLatestPopupWindow();
            if (latest != null && latest != before && latest.isShowing()) return latest;
            Thread.sleep(20);
        }
        throw new AssertionError("no sheet");
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search, root included, returning the first view of the type, or null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the item of a list sheet whose text is given. */
    private static void pick(PopupWindow sheet, String text) {
        ListView list = find(sheet.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares each adapter item with the text, clicks every match, then idles once.
            if (text.equals(list.getAdapter().getItem(i))) list.getAdapter().getView(i, null, list).performClick();
        }
        idle();
    }

    /** Picks the member of the Methods panel whose signature ends so. */
    private static void pickMember(PopupWindow sheet, int group, String end) {
        ExpandableListView list = find(sheet.getContentView(), ExpandableListView.class);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            if (adapter.getChild(group, i).toString().endsWith(end)) {
                // Flat position for the click, computed as in ClassActivityTest.tapChild.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, i));
                list.performItemClick(adapter.getChildView(group, i, false, null, list), flat, 0);
            }
        }
        idle();
    }

    @Test
    public void buildsAStatementFromPickedClassMethodAndReturnValue() throws Exception {
        SPrefUtil.putValue("PrivacyHelper", "true");
        ClassActivity outline = ClassActivityTest.launch(app);
        // Child 0 of group 1 is the method material, whose header the editor shows.
        ClassActivityTest.tapChild(outline, 1, 0);
        Intent start = shadowOf(outline).getNextStartedActivity();
        CodeActivity activity = Robolectric.buildActivity(CodeActivity.class, start).setup().get();
        assertEquals("public static void material(){", ((TextView) activity.findViewById(R.id.head)).getText().toString());

        ListView rows = activity.findViewById(R.id.listview);
        // The last child of the row list is the plus row; it is fetched again after the click
        // because the list rebuilds.
        View plus = rows.getChildAt(rows.getChildCount() - 1);
        plus.performClick();
        idle();
        plus = rows.getChildAt(rows.getChildCount() - 1);
        plus.performClick();
        idle();
        assertEquals(2, activity.rows.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.method).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.returnvalue).getVisibility());
        // Select row 0 so the class pick fills it.
        rows.getChildAt(0).performClick();
        idle();

        activity.findViewById(R.id.add).performClick();
        PopupWindow classes = sheet(null);
        assertFalse(activity.loadingDialog.isShowing());
        // The loading dialog is gone once the sheet shows, and the class names leave out
        // AppCompatActivity.
        assertFalse(activity.classNames.contains("androidx.appcompat.app.AppCompatActivity"));
        pick(classes, "soldaria.privacy.BaseWebViewData");
        PopupWindow members = sheet(classes);
        // Picking the constructor writes new BaseWebViewData() and a trailing terminator into the
        // row, pushes the class onto stack 0, and shows the method button.
        pickMember(members, 0, "BaseWebViewData()");
        FloatLayout row = (FloatLayout) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        assertEquals(List.of("new BaseWebViewData()", " ; "), row.getText());
        assertEquals("soldaria.privacy.BaseWebViewData", CodeActivity.stackList.get(0).peek());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.method).getVisibility());
        assertTrue(CodeActivity.stackList.get(1).isEmpty());
        row.getChildAt(0).performClick();

        activity.findViewById(R.id.add).performClick();
        PopupWindow choice = sheet(members);
        // The item picked in the choice sheet leads to the members panel. Taking hashCode from
        // group 1 replaces the top of stack 0 with its return type int.
        pick(choice, "方法");
        pickMember(sheet(choice), 1, ".hashCode()");
        assertEquals("int", CodeActivity.stackList.get(0).peek());
        // returnvalue declares a new int variable at the front of the row. Its generated name is
        // read from the row and registered in variables with type int.
        activity.findViewById(R.id.returnvalue).performClick();
        String name = row.getText().get(1).trim();
        assertEquals("int ", row.getText().get(0));
        assertEquals("int", CodeActivity.variables.get(name));

        ((EditText) activity.findViewById(R.id.edit)).setText("x");
        // finish inserts the edit box text x before the terminator, completing the statement shown
        // in the expected list.
        activity.findViewById(R.id.finish).performClick();
        assertEquals(List.of("int ", name + " ", "= ", "new BaseWebViewData()", ".hashCode()", "x", " ; "), row.getText());
        activity.findViewById(R.id.var).performClick();
        idle();
        // The variables dialog lists the new variable as name : int.
        ListView vars = find(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView(), ListView.class);
        assertEquals(name + " : int", vars.getAdapter().getItem(0));

        // Long-pressing the second row and pressing the neutral button removes it, leaving one
        // row.
        rows.getChildAt(1).performLongClick();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, activity.rows.size());
    }

    @Test
    public void aRecreatedEditorStartsWithEmptyStacks() {
        ActivityController<CodeActivity> editor = Robolectric.buildActivity(CodeActivity.class, new Intent().putExtra("name", "m")).setup();
        // Push onto stack 0 and then recreate; the new instance must find the stack emptied.
        CodeActivity.stackList.get(0).push("java.lang.Object");
        editor.recreate();
        assertTrue(CodeActivity.stackList.get(0).isEmpty());
    }

    @Test
    public void aMethodThatDeclaresExceptionsIsAppendedByItsName() throws Exception {
        CodeActivity activity = Robolectric.buildActivity(CodeActivity.class, new Intent().putExtra("name", "m")).setup().get();
        ListView rows = activity.findViewById(R.id.listview);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        idle();
        activity.showMethods("java.lang.Object", null, false);
        // The panel entry for wait() includes its throws clause, but the row receives only
        // .wait().
        pickMember(sheet(null), 1, ".wait() throws java.lang.InterruptedException");
        assertEquals(List.of(".wait()", " ; "), activity.currentLayout.getText());
    }
}
