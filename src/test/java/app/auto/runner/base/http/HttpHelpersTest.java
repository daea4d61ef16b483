/*
 * Runs OkHttpClientHelper and MyOkhttpUtils against a local MockWebServer and checks both the
 * requests they send and how the replies come back. Replies arrive on a worker thread and are
 * posted to the main looper, so await polls a condition while idling the looper, and recorder
 * marks any callback that arrives off the main thread. Tests cover query and JSON bodies, alerts
 * for empty, error and failed replies, message lookups that are toasted, multipart uploads, and
 * the default URL builder. The server is shut down after each test.
 */
package app.auto.runner.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.intf.ValueCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    /**
     * Each test enqueues responses in the order its calls are made, because MockWebServer serves
     * them first in, first out.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * A LinkedHashMap keeps insertion order, so the encoded query and form bodies come out in a
     * predictable order.
     */
    private static Map<String, Object> params() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("room", "kitchen");
        return map;
    }


    /** Runs the main looper until the condition holds, for replies posted from a worker thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times with a 20 ms sleep, about five seconds in all, and returns
        // quietly on timeout so the next assertion reports the failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ValueCallback recorder(final List<Object> replies) {
        return new ValueCallback() {
            @Override
            public void onCallback(Object reply, Object p2) {
                // Records the reply only if it arrives on the main looper and a marker string
                // otherwise, so an assertion on the values also proves which thread delivered
                // them.
                replies.add(Looper.myLooper() == Looper.getMainLooper() ? reply : "off the main thread");
            }
        };
    }

    @Test
    public void getAndPostReachTheServerAndReplyOnTheMainThread() throws Exception {
        // The trailing CRLF in the GET body is trimmed before delivery, so the first recorded
        // reply is got.
        server.enqueue(new MockResponse().setBody("got\r\n"));
        server.enqueue(new MockResponse().setBody("posted"));
        List<Object> replies = new ArrayList<>();
        String url = server.url("/chis").toString();
        OkHttpClientHelper.call("get", url, MapBuilder.build().add("room", "kitchen"), recorder(replies));
        // GET parameters travel in the query string.
        assertEquals("/chis?room=kitchen", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        await(() -> replies.size() == 1);
        // POST sends the same map as a JSON body with an application/json content type.
        OkHttpClientHelper.call("post", url, MapBuilder.build().add("room", "kitchen"), recorder(replies));
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("{\"room\":\"kitchen\"}", post.getBody().readUtf8());
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
        await(() -> replies.size() == 2);
        assertEquals(Arrays.asList("got", "posted"), replies);
        // With a null base, buildUrl falls back to a fixed default address and appends each
        // parameter followed by an ampersand.
        assertEquals("http://127.0.0.1:7002/chis/ROOT_CHIS/rcall.jsp?room=kitchen&",
                OkHttpClientHelper.buildUrl(null, MapBuilder.build().add("room", "kitchen").get()));
    }

    @Test
    public void emptyAndErrorRepliesAlertOnTheCurrentScreenAndMessagesAreToasted() throws Exception {
        // Alerts are shown on the current screen, so an activity has to be set up before a reply
        // can open a dialog.
        Robolectric.buildActivity(Activity.class).setup();
        // A body that is only a newline counts as empty and opens an alert whose message contains
        // the empty-reply notice.
        server.enqueue(new MockResponse().setBody("\n"));
        server.enqueue(new MockResponse().setBody("error: no room"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"ok\"}"));
        String url = server.url("/chis").toString();
        OkHttpClientHelper.call("get", url, MapBuilder.build(), new ValueCallback());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("返回空字符串"));

        // A body that starts with error: opens an alert carrying both the reply and the posted
        // parameter value.
        OkHttpClientHelper.call("post", url, MapBuilder.build().add("room", "attic"), new ValueCallback());
        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("error: no room"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("attic"));

        List<Object> shown = new ArrayList<>();
        Map<String, String> messages = new HashMap<>();
        messages.put("ok", "已保存");
        // setM maps a code value in a JSON reply to a message. The message is toasted, and setFab
        // is called twice, first with the message and then with the raw reply.
        OkHttpClientHelper.call("post", url, MapBuilder.build(), new ValueCallback().setM(messages).setFab(new FunCallback() {
            @Override
            public void onCallback(Object reply, Object p2) {
                shown.add(reply);
            }
        }));
        await(() -> shown.size() == 2);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("已保存", "{\"code\":\"ok\"}"), shown);

        server.enqueue(new MockResponse().setBody("已删除 code=0"));
        // With setCat(true) only part of the reply is toasted: for this body the Chinese text
        // survives, and the space and code=0 are dropped.
        OkHttpClientHelper.call("post", url, MapBuilder.build(), new ValueCallback().setCat(true));
        await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedGetSendsItsEncodedParametersAndAlertsInsteadOfReplyingTheStatus() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // A 500 reply has no usable body, so the helper opens an alert whose result part reads
        // null instead of passing the status to a callback.
        server.enqueue(new MockResponse().setResponseCode(500));
        OkHttpClientHelper.call("get", server.url("/chis").toString(), MapBuilder.build().add("room", "wine cellar"), new ValueCallback());
        // The space in wine cellar is form-encoded as a plus sign in the query.
        assertEquals("/chis?room=wine+cellar", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Result: \nnull"));
    }

    @Test
    public void requestsCarryTheirParametersAsQueryFormAndMultipart() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        server.enqueue(new MockResponse().setBody("c"));
        MyOkhttpUtils utils = MyOkhttpUtils.getMyOkhttpInstance();
        String url = server.url("/chis").toString();
        // MyOkhttpUtils only builds Request objects, which the test runs synchronously on the
        // shared client. Both the GET query and the POST form body end every pair with an
        // ampersand, so one parameter gives room=kitchen&.
        assertEquals("a", utils.getOkHttpClient().newCall(utils.okhttpRequestGet(url, params())).execute().body().string());
        assertEquals("/chis?room=kitchen&", server.takeRequest().getPath());
        utils.getOkHttpClient().newCall(utils.okhttpRequestPost(url, params())).execute();
        assertEquals("room=kitchen&", server.takeRequest().getBody().readUtf8());

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // upload sends the file as a multipart part named img with its own file name; the test
        // waits up to five seconds for the request.
        MyOkhttpUtils.upload(photo.getPath(), url);
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(upload.getBody().readUtf8().contains("name=\"img\"; filename=\"" + photo.getName() + "\""));
    }

    @Test
    public void fileUploadPostsTheImageAndToastsTheReplyOnTheCurrentScreen() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        server.enqueue(new MockResponse().setBody("saved"));
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // fileUpload writes its own multipart body. Each map entry becomes a form part, and the
        // file goes in a part named imgfile declared as image/jpeg whatever its extension. The
        // body opens with the boundary line and closes with the boundary followed by --.
        MyOkhttpUtils.fileUpload(params(), photo.getPath(), server.url("/upload").toString());
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        String body = upload.getBody().readUtf8();
        String delimiter = "--" + upload.getHeader("Content-Type").split("boundary=")[1];
        assertTrue(body.startsWith(delimiter + "\r\n") && body.endsWith("\r\n" + delimiter + "--\r\n"));
        assertTrue(body.contains("name=\"room\"\r\n\r\nkitchen"));
        assertTrue(body.contains("name=\"imgfile\";filename=\"" + photo.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n"));
        // The server's reply is toasted on the current screen once it has been posted back to the
        // main looper.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
