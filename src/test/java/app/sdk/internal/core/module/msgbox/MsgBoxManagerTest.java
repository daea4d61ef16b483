/*
 * Drives MsgBoxManager with MsgItem objects inside a Robolectric activity and checks the views it
 * adds to the window. setUp starts a loopback HTTP server that returns one small PNG for every
 * path, so an item's background picture URL points at real image bytes. Each test shows an item,
 * idles the main looper so the view gets added, finds that view by its class, waits for the
 * picture to load, and then checks the text and how the view goes away. The server, picture URL
 * and activity are rebuilt for every test, and tearDown stops the server.
 */
package app.sdk.internal.core.module.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.msgbox.popup.MsgPopWindow;
import app.msgbox.popup.MsgTipsView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.d;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxManagerTest {
    private HttpServer server;
    /**
     * Any path on the server returns the same PNG, so the /banner.png suffix is never checked.
     */
    private String picUrl;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded once and served for every request; PNG is lossless, so the quality
        // value of 100 has no effect.
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back from the server address when
        // the URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The declared length is the exact byte count, so the client receives a complete
            // fixed-length body.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        picUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/banner.png";
        d.m().init(RuntimeEnvironment.getApplication());
        // setup() moves the activity through create, start and resume, so it is live when
        // MsgBoxManager adds its windows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns the first view of the given class among those the shadow window manager has
     * recorded, or null if there is none; callers use the result directly, so a missing view fails
     * as a NullPointerException.
     */
    static <T extends View> T window(Activity activity, Class<T> type) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * The picture loads off the main thread, so this polls up to 200 times, 20 ms apart (about 4
     * s), and idles the main looper each round so posted UI updates can run.
     */
    static void waitForPicture(ImageView image) throws InterruptedException {
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("picture shown", image.getDrawable());
    }

    @Test
    public void popupShowsItemAndItsButtonOpensTheLink() throws Exception {
        MsgItem item = new MsgItem();
        item.setTitle("Event");
        item.setText("Double rewards today");
        item.setPushButtonText("Go");
        item.setPushButtonUrl("https://example.org/event");
        item.setBgPicUrl(picUrl);
        MsgBoxManager.getInstance().showMsgBoxObj(item);
        shadowOf(Looper.getMainLooper()).idle();

        MsgPopWindow pop = window(activity, MsgPopWindow.class);
        assertEquals("Event", pop.titleText.getText().toString());
        assertEquals("Double rewards today", pop.contentText.getText().toString());
        waitForPicture(pop.bannerImage);

        // The click is expected to start an activity whose data is the push button URL and to
        // detach the popup from its parent.
        pop.actionButton.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.org/event", opened.getDataString());
        assertNull(pop.getParent());
    }

    @Test
    public void tipGoesAwayAfterItsDelayAndRunsTheBubbleCommand() throws Exception {
        // A one-element array lets the lambda increase a count that the test reads afterwards.
        final int[] runs = {0};
        MsgItem item = new MsgItem();
        item.setMessageType(MsgBoxManager.TYPE_TIPS);
        item.setTitle("Tip");
        item.setBgPicUrl(picUrl);
        item.setShowDelaySec(3);
        item.setBubbleCommand(() -> runs[0]++);
        MsgBoxManager.getInstance().showMsgBoxObj(item);
        shadowOf(Looper.getMainLooper()).idle();

        MsgTipsView tips = window(activity, MsgTipsView.class);
        assertEquals("Tip", tips.titleText.getText().toString());
        waitForPicture(tips.iconImage);
        // Advancing the main looper clock by the 3-second show delay should remove the tips view
        // and run the bubble command exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(tips.getParent());
        assertEquals(1, runs[0]);
    }
}
