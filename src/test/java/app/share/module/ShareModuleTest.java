/*
 * Runs ShareModule end to end against a loopback HTTP server that plays the share server.
 * /share/upload_icon records the uploaded body and query and answers with JSON naming an icon URL
 * under /icons/, and /icons/ sends back the last uploaded bytes. A shared bitmap therefore goes
 * through upload, then icon URL, then download, and ends up in a cached file or an outgoing
 * intent, all of which the tests compare byte for byte. Outcomes are read from the registered
 * ShareCallBack through the results queue. Fields written on the server thread are volatile so the
 * test thread sees the latest values.
 */
package app.share.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import app.dravebex.shell.core.module.ServiceRegistry;
import app.share.icon.ShareIconRequest;
import app.share.icon.ShareIconResponse;
import common.file.FileNameUtil;
import sdk.runtime.core.impl.module.init.SdkCore;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.k.k;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {
    private HttpServer server;
    private String base;
    /**
     * /icons/ sends these bytes back, so a download returns exactly what the module uploaded.
     */
    private volatile byte[] uploaded;
    private volatile String uploadQuery;
    /**
     * Tests can set a status code for the server to answer with; uploadStatus stays in effect
     * until it is changed.
     */
    private volatile int uploadStatus = 200;
    /**
     * After one non-200 answer the /icons/ handler sets this back to 200, so a failure happens
     * only once and the test can see that it was served.
     */
    private volatile int iconStatus = 200;
    private Activity activity;
    private ShareModule share;
    /**
     * Each callback adds a string such as "cancel WXFriend" or "error <type> <code>", and tests
     * poll these in order.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/share/upload_icon", exchange -> {
            uploaded = exchange.getRequestBody().readAllBytes();
            uploadQuery = exchange.getRequestURI().getQuery();
            // base is read when a request arrives, after it has been set following server.start(),
            // so the returned icon URL points back at this server.
            byte[] body = ("{\"ret\":0,\"data\":{\"iconUrl\":\"" + base + "/icons/shot.png\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(uploadStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/icons/", exchange -> {
            if (iconStatus != 200) {
                // A length of -1 tells HttpExchange that the response has no body.
                exchange.sendResponseHeaders(iconStatus, -1);
                exchange.close();
                iconStatus = 200;
                return;
            }
            exchange.sendResponseHeaders(200, uploaded.length);
            exchange.getResponseBody().write(uploaded);
            exchange.close();
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        a_2.b("YSDK_SERVER_URL", base);
        SdkCore.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module is looked up by the name "share" after SdkCore.start, and the callback is
        // registered before any share call so no outcome is missed.
        share = (ShareModule) ServiceRegistry.getInstance().getModule("share");
        share.regShareCallBack(new ShareCallBack() {
            public void onSuccess(ShareRet ret) {
                results.add("success " + ret.shareType);
            }

            public void onCancel(ShareRet ret) {
                results.add("cancel " + ret.shareType);
            }

            public void onError(ShareRet ret) {
                results.add("error " + ret.shareType + " " + ret.retCode);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Calls the supplier, then retries up to 300 times, 20 ms apart (about 6 s), idling the main
     * looper between tries; returns the first non-null value, or null after the time runs out,
     * which leaves the caller's assertion to fail.
     */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        T value = what.get();
        for (int i = 0; i < 300 && value == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            value = what.get();
        }
        return value;
    }

    @Test
    public void qqSharesFromThePanelReachTheQqAppAndTheirAnswerTheCallback() throws Exception {
        share.share(bitmap, "title", "desc", "ext1");
        // The latest dialog is the panel that share() opened; clicking its ysdk_share_qq item
        // picks that channel.
        ShadowDialog.getLatestDialog().findViewById(com.example.arrange_busi.R.id.ysdk_share_qq).performClick();
        // The start is awaited because the upload must finish first; the first image URL in the
        // intent equal to the server's icon URL shows the bitmap was uploaded before the intent
        // was built.
        ShadowActivity.IntentForResult sent = await(shadowOf(activity)::getNextStartedActivityForResult);
        assertEquals(10103, sent.requestCode);
        assertEquals("title", sent.intent.getStringExtra(QqShareHelper.KEY_TITLE));
        assertEquals(base + "/icons/shot.png", sent.intent.getStringArrayListExtra(QqShareHelper.KEY_IMAGE_URL).get(0));
        // The result comes back under the same request code with ret 0 in its response JSON, which
        // should report success for QQFriend.
        share.onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
        assertEquals("success QQFriend", results.poll());

        // An existing image URL is passed here, so no upload is needed and the activity starts
        // without waiting.
        share.shareURLToQZone(base + "/icons/thumb.png", "http://game.example/event", "t2", "d2", "ext2");
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10104, sent.requestCode);
        assertEquals("http://game.example/event", sent.intent.getStringExtra(QqShareHelper.KEY_TARGET_URL));
        share.onActivityResult(10104, Activity.RESULT_CANCELED, null);
        assertEquals("cancel QZoneURL", results.poll());
    }

    @Test
    public void weChatAndForumSharesUseTheImageTheServerServes() throws Exception {
        share.shareToWXFriend(bitmap, "title", "desc", "ext");
        // The cache file name comes from the icon URL through FileNameUtil.getFileName, so the
        // test can compute the same path.
        File cached = new File(activity.getCacheDir(), FileNameUtil.getFileName(base + "/icons/shot.png"));
        // Waits until the file is as long as the upload, so a file that is still being written is
        // not compared.
        await(() -> cached.exists() && cached.length() == uploaded.length ? cached : null);
        assertArrayEquals(uploaded, Files.readAllBytes(cached.toPath()));
        // The first four bytes are the PNG signature, which shows the bitmap was uploaded
        // PNG-encoded.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(uploaded, 4));
        // A WeChat callback intent with transaction "WXShare1" and error code -2 should be
        // accepted and reported as a cancel.
        assertTrue(share.checkWXCallBack(new Intent().putExtra("wx_transaction", "WXShare1").putExtra("wx_share_err_code", -2)));
        assertEquals("cancel WXFriend", results.poll());

        share.shareBbs(bitmap, "title", "desc", "ext");
        assertEquals("success BBS", await(results::poll));
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The BBS share should send the same cached file as its EXTRA_STREAM URI.
        assertEquals(Uri.fromFile(cached), page.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anImageDownloadThatFailedIsFetchedAgainAtTheNextShare() throws Exception {
        // The first icon download gets a one-time 500; waiting for iconStatus to return to 200
        // confirms the failure was served before the second share, which has to download the image
        // again.
        iconStatus = 500;
        share.shareBbs(bitmap, "title", "desc", "ext");
        await(() -> iconStatus == 200 ? iconStatus : null);
        share.shareBbs(bitmap, "title", "desc", "ext");
        assertEquals("success BBS", await(results::poll));
        File cached = new File(activity.getCacheDir(), FileNameUtil.getFileName(base + "/icons/shot.png"));
        assertArrayEquals(uploaded, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void shareIconRequestUploadsThePngAndReadsTheServersAnswer() throws Exception {
        File png = share.saveBitmapToPng(bitmap);
        BlockingQueue<ShareIconResponse> answers = new LinkedBlockingQueue<>();
        // The true flag should show up in the upload query as isScreenCap=1, next to
        // shareType=QZone.
        k.a().a(new ShareIconRequest(png, ShareRet.ShareType.QZone, true, rsp -> answers.add((ShareIconResponse) rsp)));
        ShareIconResponse rsp = await(answers::poll);
        assertEquals(0, rsp.retCode);
        assertEquals(base + "/icons/shot.png", rsp.iconUrl);
        assertArrayEquals(Files.readAllBytes(png.toPath()), uploaded);
        assertTrue(uploadQuery, uploadQuery.contains("shareType=QZone&isScreenCap=1"));

        // With every upload now answered by 500, the response should carry retCode -1 and the HTTP
        // status as errCode.
        uploadStatus = 500;
        k.a().a(new ShareIconRequest(png, ShareRet.ShareType.QZone, false, rsp2 -> answers.add((ShareIconResponse) rsp2)));
        rsp = await(answers::poll);
        assertEquals(-1, rsp.retCode);
        assertEquals(500, rsp.errCode);
    }
}
