/*
 * Tests the class-outline screen as the launcher opens it: first the privacy consent dialog, then
 * the field and method lists with their select, delete, new and edit actions. launch() and
 * tapChild() are reused by CodeActivityTest. Consent is stored under the PrivacyHelper preference
 * key, so tests not about consent set it to true first.
 */
package soldaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.auto.runner.base.SPrefUtil;

import com.aliang.auto.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soldaria.privacy.BaseWebViewData;
import soldaria.privacy.PrivacyHelper;
import soldaria.privacy.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens ClassActivity as the launcher does, from its MAIN/LAUNCHER entry. */
    static ClassActivity launch(Application app) {
        // Looks up the launcher entries and starts ClassActivity through its own, failing if the
        // manifest does not list it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(ClassActivity.class.getName())) {
                return Robolectric.buildActivity(ClassActivity.class, main.setClassName(app, info.activityInfo.name)).setup().get();
            }
        }
        throw new AssertionError("ClassActivity is no launcher");
    }

    /** Taps a member as the list does; flat positions count the group rows too. */
    static void tapChild(ClassActivity activity, int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.expand_listview);
        // Clicks use flat positions that count group rows. For example, with both groups expanded
        // and two fields in group 0, child 1 of group 1 is flat 5: group 0, f1, f2, group 1, child
        // 0, then it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, 0);
    }

    @Test
    public void consentDialogAsksOnceAndItsLinksOpenTheAgreements() {
        ClassActivity declined = launch(app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and finishes the activity.
        dialog.findViewById(R.id.tv_cancal).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(declined.isFinishing());

        ClassActivity activity = launch(app);
        dialog = ShadowDialog.getLatestDialog();
        // Confirming without ticking the agreement keeps the dialog open and shows a toast.
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先阅读并勾选完整协议", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The privacy link starts WebViewActivity with a BaseWebViewData extra under Data.
        // Building that activity checks it takes its title from the data and loads the privacyterm
        // URL.
        dialog.findViewById(R.id.tv_yinsi).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        BaseWebViewData data = (BaseWebViewData) page.getSerializableExtra("Data");
        assertEquals("隐私协议", data.title);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("隐私协议", web.getTitle().toString());
        assertEquals(PrivacyHelper.privacyterm, shadowOf(web.webView).getLastLoadedUrl());

        // Ticking agree and then confirming closes the dialog and stores true under PrivacyHelper.
        dialog.findViewById(R.id.agree_txt).performClick();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", SPrefUtil.getValue("PrivacyHelper"));
        // A further launch opens no new dialog, so the latest dialog is still the earlier one.
        launch(app);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void outlineDeleteNewAndEdit() {
        SPrefUtil.putValue("PrivacyHelper", "true");
        ClassActivity activity = launch(app);
        assertEquals("NewClass", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("f1", "f2"), activity.fieldNames);
        assertEquals(2, activity.methodNames.size());

        // Tapping a method shows the bottom bar and opens CodeActivity with the method's signature
        // under name. Exactly one activity is started.
        tapChild(activity, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bbar).getVisibility());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("public static void classify(){...}", edit.getStringExtra("name"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapChild(activity, 0, 0);
        // Discard the editor intent this tap starts, so the later getNextStartedActivity reads the
        // intent from newone.
        shadowOf(activity).getNextStartedActivity();
        // Deleting the selected field removes it, hides the bar and resets selectedChild to -1.
        activity.findViewById(R.id.del).performClick();
        assertEquals(List.of("f2"), activity.fieldNames);
        assertEquals(View.GONE, activity.findViewById(R.id.bbar).getVisibility());
        assertEquals(-1, activity.adapter.selectedChild);
        tapChild(activity, 0, 0);
        shadowOf(activity).getNextStartedActivity();
        // newone inserts a field with a three-character name at the top and opens the editor on
        // it.
        activity.findViewById(R.id.newone).performClick();
        assertEquals(3, activity.fieldNames.get(0).length());
        assertEquals(activity.fieldNames.get(0), shadowOf(activity).getNextStartedActivity().getStringExtra("name"));

        // Back hides the bar and leaves the activity running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.bbar).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
