/*
 * Exercises the file picker against a fixed set of files on Robolectric's external storage.
 * start() registers a receiver for the reply, then launches the picker through BroadcastBuilder as
 * a caller would. The tests cover listing order, picking a file, filtering, folder creation, back
 * navigation and the empty-file check. The @After removes the reply receiver under its output
 * action name, so receivers do not pile up across tests.
 */
package explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.utility.WriteFileUtil;

import com.aliang.auto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reply intents caught by the receiver, in order of arrival; an empty list means nothing was
     * picked.
     */
    private final List<Intent> replies = new ArrayList<>();
    private File root;

    @Before
    public void files() throws Exception {
        // Granted up front so the picker can read the storage directory it lists.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        // Fixture: folders b and Zdir, the empty files a.txt and empty.txt, and note.txt with two
        // bytes, so size checks see both empty and non-empty files.
        new File(root, "b").mkdirs();
        new File(root, "Zdir").mkdirs();
        new File(root, "a.txt").createNewFile();
        new File(root, "empty.txt").createNewFile();
        java.nio.file.Files.write(new File(root, "note.txt").toPath(), "hi".getBytes());
    }

    @After
    public void stopListening() {
        BroadcastBuilder.remove("explorer.action.PICK_out", app);
    }

    /** Starts the picker as BroadcastBuilder does, with the reply taken by receiveOut. */
    private ExplorerActivity start(MapBuilder options) {
        // The receiver is registered before the start, so the reply the picker sends on a pick is
        // caught into replies.
        BroadcastBuilder.build().receiveOut("explorer.action.PICK", "pick", app, new FunCallback() {
            @Override
            public void onCallback(Object context, Object intent) {
                replies.add((Intent) intent);
            }
        });
        // With Starttype.Activity the request starts an activity; Robolectric records the intent
        // instead of launching it, and the next line reads it back.
        BroadcastBuilder.build().sendAction("explorer.action.PICK", "pick", app, options, BroadcastBuilder.Starttype.Activity);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Resolving the recorded intent through the package manager checks that the manifest
        // routes this action to ExplorerActivity.
        assertEquals(ExplorerActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The activity is then built by hand from that same intent, so its extras reach onCreate.
        ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class, started).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ExplorerActivity activity) {
        List<String> names = new ArrayList<>();
        // activity.files holds File objects in displayed order, so list positions match indexes
        // here.
        for (Object file : activity.files) names.add(((File) file).getName());
        return names;
    }

    private static void tap(ExplorerActivity activity, String name) {
        ListView list = activity.findViewById(R.id.listview);
        int i = names(activity).indexOf(name);
        // Builds the adapter's row view for the named file and clicks it, then idles so any posted
        // work settles.
        list.getAdapter().getView(i, null, list).performClick();
        idle();
    }

    @Test
    public void listsFoldersFirstAndBroadcastsThePickedFile() {
        ExplorerActivity activity = start(MapBuilder.build().add("cacheEnable", "false"));
        assertEquals(root.getAbsolutePath(), activity.currentPath);
        // Folders come before files, and within each group the order ignores case:
        // case-sensitively Zdir would sort before b, but here b comes first.
        assertEquals(List.of("b", "Zdir", "a.txt", "empty.txt", "note.txt"), names(activity));
        tap(activity, "note.txt");
        assertTrue(activity.isFinishing());
        assertEquals(1, replies.size());
        // The reply carries the absolute path under output and echoes the task name passed to
        // start().
        assertEquals(new File(root, "note.txt").getAbsolutePath(), replies.get(0).getStringExtra("output"));
        assertEquals("pick", replies.get(0).getStringExtra("task"));
    }

    @Test
    public void filterNewFolderAndBack() {
        ExplorerActivity activity = start(null);
        EditText name = activity.findViewById(R.id.createfile);
        // Typing filters the list; DIR matches only Zdir, so the match ignores case.
        name.setText("DIR");
        assertEquals(List.of("Zdir"), names(activity));
        name.setText("sub");
        // The right button opens a chooser dialog, and clicking its first item creates a folder
        // named after the text box.
        activity.findViewById(R.id.right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = (ListView) shadowOf(dialog).getView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        assertTrue(new File(root, "sub").isDirectory());
        // The filter text sub is still applied, so only the new folder is listed.
        assertEquals(List.of("sub"), names(activity));
        // Back first clears the filter text rather than leaving the folder. Further backs walk up
        // from sub to root, and back at root finishes the activity.
        activity.onBackPressed();
        assertEquals("", name.getText().toString());
        tap(activity, "sub");
        assertEquals(new File(root, "sub").getAbsolutePath(), activity.currentPath);
        activity.onBackPressed();
        assertEquals(root.getAbsolutePath(), activity.currentPath);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFileIsRefusedWhenChecked() {
        // With EmptyFileCheckable set, a zero-byte file is refused with a toast, the picker stays
        // open and no reply is sent.
        ExplorerActivity activity = start(MapBuilder.build().add("EmptyFileCheckable", "true"));
        tap(activity, "empty.txt");
        assertEquals("空文件", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(replies.isEmpty());
    }
}
