package app.auto.runner.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static Map<String, Object> params() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("room", "kitchen");
        return map;
    }

    /** Runs the main looper until a toast shows, for replies posted from a worker thread. */
    private static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void requestsCarryTheirParametersAsQueryFormAndMultipart() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        server.enqueue(new MockResponse().setBody("c"));
        MyOkhttpUtils utils = MyOkhttpUtils.getMyOkhttpInstance();
        String url = server.url("/chis").toString();
        assertEquals("a", utils.getOkHttpClient().newCall(utils.okhttpRequestGet(url, params())).execute().body().string());
        assertEquals("/chis?room=kitchen&", server.takeRequest().getPath());
        utils.getOkHttpClient().newCall(utils.okhttpRequestPost(url, params())).execute();
        assertEquals("room=kitchen&", server.takeRequest().getBody().readUtf8());

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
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
        MyOkhttpUtils.fileUpload(params(), photo.getPath(), server.url("/upload").toString());
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(body.contains("name=\"room\"\r\n\r\nkitchen"));
        assertTrue(body.contains("name=\"imgfile\";filename=\"" + photo.getName() + "\""));
        assertEquals("saved", awaitToast());
    }
}
