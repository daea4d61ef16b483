/*
 * Tests the command language kept in view tags. ViewInflater.tagrate and clickrate bind a tag's
 * commands to a view. Actions.withView(view).parse(command).action() runs a single command, and
 * Parser runs the tags of the layouts it builds. The tests cover print and finish, variable
 * substitution, list-item clicks, reading and hashing the device id, starting the designer's run
 * screen with a file, an HTTP post built from saved values, and commands aimed at another activity
 * by class and id name.
 */
package app.auto.runner.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.auto.runner.base.MD5Util;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.http.HttpHelpersTest;
import app.auto.runner.base.utility.xml.Parser;
import app.auto.runner.base.action.Actions;
import app.auto.runner.base.action.ItemClickAction;
import app.auto.runner.base.action.ViewInflater;

import com.example.arrange_busi.Activity.FormActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TagCommandsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Makes a Button the activity's content and binds the tag both as tag actions and as a click.
     * With an empty tag it only gives Actions a view that lives inside the activity.
     */
    private Button tagged(String tag) {
        Button button = new Button(activity);
        activity.setContentView(button);
        ViewInflater.tagrate(button, tag, activity);
        ViewInflater.clickrate(button, tag, activity);
        return button;
    }

    /** The designer's run screen: only there a tag's commands also run on click (Parser). */
    public static class RunActivity extends Activity {
    }

    private static View parsed(Activity screen, String tag) {
        View view = Parser.withActivity(screen).parse("<TextView xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:text=\"go\" android:tag=\"" + tag + "\" />", new FrameLayout(screen), null).getView();
        // The FrameLayout parent becomes the content, so the parsed view is attached to the
        // screen's window.
        screen.setContentView((View) view.getParent());
        return view;
    }

    @Test
    public void clickRunsTheTagCommandsInTurn() {
        RunActivity screen = Robolectric.buildActivity(RunActivity.class).setup().get();
        // Commands separated by ";" run left to right: print shows "hi" as a toast, and then
        // finish closes the screen.
        parsed(screen, "print(hi);finish();").performClick();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void longPressAndListItemsRunTheTagWithVariables() {
        View view = parsed(activity, "print($id:item_%s_x)");
        // On a plain Activity, unlike RunActivity, a click has no listener and returns false,
        // while a long press does run the tag. "%s" is filled with "id", so the toast reads
        // "item_id_x".
        assertFalse(view.performClick());
        view.performLongClick();
        assertEquals("item_id_x", ShadowToast.getTextOfLatestToast());

        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        ViewInflater.tagrate(list, "print()", activity);
        list.performItemClick(list, 1, 1);
        // print() with no argument, run from a list item click, shows the list's toString as a
        // toast.
        assertEquals(list.toString(), ShadowToast.getTextOfLatestToast());
        View row = new View(activity);
        list.performItemClick(row, 0, 0);
        // The item click stores the parent, the clicked row and the position as extraParams, and
        // stores the row as the action's view.
        assertEquals(Arrays.asList(list, row, 0), ((ItemClickAction) list.getOnItemClickListener()).actions.extraParams);
        assertEquals(row, ((ItemClickAction) list.getOnItemClickListener()).actions.view);
    }

    @Test
    public void phoneIdentityIsReadAndHashed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission and device id are set on the shadows, so getimei returns that id and
        // md5imei returns MD5Util.encrypt of it.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Button button = tagged("");
        assertEquals("860000000000001", Actions.withView(button).parse("getimei()").action());
        assertEquals(MD5Util.encrypt("860000000000001"), Actions.withView(button).parse("md5imei()").action());
    }

    @Test
    public void startOpensTheDesignersRunScreenWithTheFile() throws Exception {
        File file = File.createTempFile("run", ".xml");
        Files.write(file.toPath(), "<TextView/>".getBytes());
        // start(path) reads the file and opens the designer's RunActivity in another package,
        // passing the file text as "stringcontent" and the path as "sdpath".
        Actions.withView(tagged("")).parse("start(" + file.getPath() + ")").action();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.design", intent.getComponent().getPackageName());
        assertEquals("app.auto.designer.view.RunActivity", intent.getComponent().getClassName());
        assertEquals("<TextView/>", intent.getStringExtra("stringcontent"));
        assertEquals(file.getPath(), intent.getStringExtra("sdpath"));
    }

    @Test
    public void httpSendsTheSavedFieldsToTheServerAndToastsTheReply() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("stored"));
        SPrefUtil.putValue("room", "kitchen");
        SPrefUtil.putValue("current", "form");
        SPrefUtil.putValue("form_name", "box");
        // {room} takes the saved "room" value. {@id/name} looks up "current" ("form") and then
        // reads "form_name" ("box"), which gives the JSON body {"name":"box","room":"kitchen"}.
        Actions.withView(tagged("")).parse("http(" + server.url("/chis") + ",post,{room},{@id/name})").action();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("{\"name\":\"box\",\"room\":\"kitchen\"}", request.getBody().readUtf8());
        // The reply reaches the toast asynchronously, so the test waits until the toast shows
        // "stored".
        HttpHelpersTest.await(() -> "stored".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("stored", ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }

    @Test
    public void commandsReachAnotherScreenByItsNameAndIdName() {
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        Button button = tagged("");
        // checknotnull finds the running FormActivity by its class name, returns TRUE, and after
        // idling shows "title" as a toast.
        assertEquals(Boolean.TRUE, Actions.withView(button).parse("checknotnull(FormActivity,title)").action());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("title", ShadowToast.getTextOfLatestToast());
        Actions.withView(button).parse("clickactivityid(FormActivity,textview)").action();
        // clickactivityid clicks the view named textview in FormActivity, raising its click count
        // to 1 without finishing the calling activity.
        assertEquals(1, form.clicks);
        assertFalse(activity.isFinishing());
    }
}
