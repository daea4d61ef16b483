/*
 * Drives the full-screen picture viewer end to end. A loopback HTTP server returns one generated
 * PNG for any path, and the manager is shown on the middle one of three URLs. The test then checks
 * the pager position, the one-based page counter, that the image eventually appears, and that a
 * back key detaches the view. tearDown stops the server and clears the static instance, so no
 * manager carries over into a later test.
 */
package com.tencent.ysdk.shell.framework.web.browser.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.shell.framework.d;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPicManagerTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // Stop with zero delay, then clear the static instance so the next getInstance call does
        // not hand back this test's manager.
        server.stop(0);
        FullScreenPicManager.instance = null;
    }

    private String serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6x6 ARGB bitmap compressed to PNG once. The handler replies with these same bytes
        // whatever path is requested, so a.png, b.png and c.png all resolve to it.
        Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port. The returned base URL is built from the bound
        // address and ends in a slash, so file names can be appended directly.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Reads the counter TextView of one pager page, resolving its id by resource name at runtime
     * rather than through R.
     */
    private static String pageText(PicPresenterImpl presenter, int page) {
        return ((TextView) presenter.layouts.get(page).findViewById(
                app.sdk.impl.core.base.res.lookup.ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_textView"))).getText().toString();
    }

    @Test
    public void pagesThroughThePicturesAndClosesOnBack() throws Exception {
        String base = serve();
        d.m().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(base + "a.png");
        urls.add(base + "b.png");
        urls.add(base + "c.png");

        FullScreenPicManager manager = FullScreenPicManager.getInstance(activity);
        manager.show(urls, 1);
        // Run whatever show() queued on the main looper before inspecting the pager and its pages.
        shadowOf(Looper.getMainLooper()).idle();
        PicViewLayout view = manager.view;
        assertEquals(1, view.viewPager.getCurrentItem());
        // Page index 1 of three URLs reads 2/3, so the counter is one-based.
        assertEquals("2/3", pageText(manager.presenter, 1));
        ImageView picture = (ImageView) manager.presenter.layouts.get(1).findViewById(
                app.sdk.impl.core.base.res.lookup.ResourceUtils.getViewId("com_tencent_ysdk_fullscreenpic_imageView"));
        // The image arrives asynchronously. Poll up to 200 times at 20 ms, about four seconds,
        // idling the main looper each round so a posted image update can run.
        for (int i = 0; i < 200 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("picture shown", picture.getDrawable());

        // Passing false switches page without a smooth scroll, so the counter of page 2 can be
        // read at once.
        view.viewPager.setCurrentItem(2, false);
        assertEquals("3/3", pageText(manager.presenter, 2));

        // Only ACTION_DOWN is dispatched; the view is expected to remove itself from its parent on
        // that alone.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(view.getParent());
    }
}
