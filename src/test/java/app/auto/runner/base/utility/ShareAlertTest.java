/*
 * Drives ShareAlert's dialogs and the related menu, toast, notification and share helpers under
 * Robolectric. Every FunCallback call is recorded into got as a pair of its two arguments.
 * latest() idles the main looper and returns the newest dialog. sent() clicks one of that dialog's
 * buttons and unwraps the intent carried in EXTRA_INTENT of the next started activity. The tests
 * cover a filtering list picker, share, confirm and delete dialogs, an edit dialog, sharing an
 * image through a content URI, and a bottom-sheet list.
 */
package app.auto.runner.base.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.aliang.auto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.auto.AndroidInstance;
import app.auto.runner.base.ShareUtil;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.utility.base.Toastial;

@RunWith(RobolectricTestRunner.class)
public class ShareAlertTest {
    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own activity and
     * an empty got list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> got = new ArrayList<>();
    private final FunCallback record = new FunCallback() {
        @Override
        public void onCallback(Object o, Object param) {
            got.add(o);
            got.add(param);
        }
    };

    private AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private Intent sent(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent wraps the real send intent in EXTRA_INTENT, as a chooser intent does,
        // so the text and stream extras are read from the inner intent.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listPickerFiltersByPinyinAndHandsTheClickedItemAndDialog() {
        ShareAlert alert = AndroidInstance.get(ShareAlert.class, activity);
        alert.listAlert(Arrays.asList("张三", "李四", "王五"), record);
        AlertDialog dialog = latest();
        ListView list = alert.oneListView.getListview();
        ((EditText) alert.oneListView.getOneview().findViewById(R.id.edit)).setText("ls");
        assertEquals(Arrays.asList("李四"), alert.varModel);
        list.getAdapter().getView(0, null, list).performClick();
        // Clicking the single remaining row passes the item and its position among the filtered
        // rows, which is 0.
        assertEquals(Arrays.asList("李四", 0), got);
        // getParam() holds the dialog, which is separate from the position that onCallback
        // received as its second argument.
        assertSame(dialog, record.getParam());
        ((EditText) alert.oneListView.getOneview().findViewById(R.id.edit)).setText("");
        // Clearing the field removes the filter, and all three entries are listed again.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void messageShareButtonSendsTheText() {
        ShareAlert.shareAlert(activity, "hello");
        assertEquals("hello", sent(latest(), AlertDialog.BUTTON_NEUTRAL).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareUtilHandsAnImageToTheChosenApp() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(7);
        out.close();
        // as the platform runs an app that targets Android 7 or later
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            AndroidInstance.get(ShareUtil.class, activity).shareMsg("", "", "shot", image.getPath());
        } finally {
            // The StrictMode setting is process-wide, so it is switched off again even if shareMsg
            // throws.
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the shared URI back through the content resolver yields the single byte 7
        // written above.
        assertEquals(7, activity.getContentResolver().openInputStream(stream).read());
    }

    @Test
    public void confirmAndDeleteButtonsRunTheirCallbacks() {
        ShareAlert.sureAlert(activity, "sure?", "shared", record);
        AlertDialog confirm = latest();
        // The confirm dialog's positive button shares the third argument as text.
        assertEquals("shared", sent(confirm, AlertDialog.BUTTON_POSITIVE).getStringExtra(Intent.EXTRA_TEXT));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FunCallback dismissed = new FunCallback() {
            @Override
            public void onCallback(Object o, Object param) {
                got.add("dismissed");
            }
        };
        // delAlert takes two callbacks: record, and dismissed, which adds a marker to got.
        ShareAlert.delAlert(activity, record, dismissed);
        AlertDialog delete = latest();
        // The neutral button is the delete action, and its label starts with the delete word.
        assertTrue(delete.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString().startsWith("删除"));
        delete.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Across both dialogs, record received a single call with two null arguments, followed by
        // the dismissed callback.
        assertEquals(Arrays.asList(null, null, "dismissed"), got);
    }

    @Test
    public void editDialogHandsTheFieldToThePositiveCallback() {
        ShareAlert alert = AndroidInstance.get(ShareAlert.class, activity);
        // With the first argument true, the positive button passes the dialog and an EditText
        // whose hint is the prompt text.
        alert.shareEdit(true, "name?", "OK", record, "Cancel", null);
        AlertDialog dialog = latest();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSame(dialog, got.get(0));
        assertEquals("name?", ((EditText) got.get(1)).getHint().toString());
    }

    @Test
    public void bottomSheetMenuToastAndNotification() {
        // setSlideOrPop(true) makes listAlert show its list in slideDialog rather than a normal
        // alert.
        ShareAlert alert = AndroidInstance.get(ShareAlert.class, activity).setSlideOrPop(true);
        alert.listAlert(Arrays.asList("a"), record);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.slideDialog.isShowing());
        MenuUtil.showPopupMenu(new View(activity), record);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The second popup menu item is the copy entry, and the callback receives the menu item,
        // whose toString is its title.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals("复制", got.get(0).toString());
        Toastial.quick("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // The list is shown as JSON text, so ["a"] is displayed as the string [\"a\"]. The toast
        // is posted, which is why the looper is idled first.
        ToastUtil.live(activity).toast(Arrays.asList("a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[\"a\"]", ShadowToast.getTextOfLatestToast());
        NotifyUtil.notify(activity, "info", "title", new Intent(activity, Activity.class));
        assertEquals(1, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
