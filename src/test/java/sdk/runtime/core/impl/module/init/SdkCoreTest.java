/*
 * Runs SdkCore's config and update-config fetches against a loopback HTTP server whose status and
 * body each test sets through serve(). setUp stores the server address and app id 1101, and clears
 * the static results, so a result seen later comes from this test's request. Replies are built
 * from the request URI, so assertions check both what the client sent and how it parsed the
 * answer. Fetches complete on another thread; the tests poll static fields, or a blocking queue
 * with a timeout.
 */
package sdk.runtime.core.impl.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.update.conf.UpdateConfResponse;
import sdk.runtime.core.impl.module.loader.PluginLoader;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.i.f;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads these while the test thread sets them
     * between requests.
     */
    private volatile int status;
    private volatile Function<URI, String> reply;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each request is answered by applying the current reply function to the request URI,
            // with the current status code.
            byte[] body = reply.apply(exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        InetSocketAddress at = server.getAddress();
        // The replies later echo parameters back, so assertions on 1101 show this value reached
        // the outgoing request.
        a_2.b("YSDK_SERVER_URL", "http://" + at.getHostString() + ":" + at.getPort());
        a_2.b("YSDK_APP_ID", "1101");
        // Clear both static results; the waits below treat a non-null value as completion.
        f.lastResult = null;
        com.tencent.ysdk.shell.framework.i.a_2.rules = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns the raw value after name= in the query, or null when no pair matches. For
     * openappid=1101&x=2 and name openappid it returns 1101.
     */
    private static String param(URI uri, String name) {
        for (String pair : uri.getRawQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private void serve(int status, Function<URI, String> reply) {
        this.status = status;
        this.reply = reply;
    }

    private static void waitForConfig() throws InterruptedException {
        // Up to 200 polls of 50 ms, about ten seconds, before the assert fails with its message.
        for (int i = 0; i < 200 && f.lastResult == null; i++) {
            Thread.sleep(50);
        }
        assertTrue("config fetch finished", f.lastResult != null);
    }

    @Test
    public void startFetchesConfigAndHandsItsRulesToTheHost() throws Exception {
        // The reply copies the request path and the openappid parameter into a plugin rule, so the
        // asserted rule proves both what was requested and that the rule was passed on.
        serve(200, uri -> "{\"ret\":0,\"data\":{\"sdk_conf\":{\"plugin_rules\":[{\"path\":\"" + uri.getPath()
                + "\",\"app\":\"" + param(uri, "openappid") + "\"}]}}}");
        SdkCore.start(RuntimeEnvironment.getApplication());
        waitForConfig();
        // Rules may be set after the result, so they are waited for separately.
        for (int i = 0; i < 200 && com.tencent.ysdk.shell.framework.i.a_2.rules == null; i++) {
            Thread.sleep(50);
        }
        JSONObject rule = com.tencent.ysdk.shell.framework.i.a_2.rules.getJSONObject(0);
        assertEquals("/conf/get_conf", rule.getString("path"));
        assertEquals("1101", rule.getString("app"));
    }

    @Test
    public void configFailuresApplyNoRules() throws Exception {
        // Three failure cases: HTTP 500, a non-JSON body, and ret 3 in an otherwise well-formed
        // reply. None of them may set rules.
        String[][] cases = {{"500", "{\"ret\":0}"}, {"200", "<html>busy</html>"}, {"200", "{\"ret\":3,\"data\":{\"sdk_conf\":{\"plugin_rules\":[]}}}"}};
        for (String[] c : cases) {
            f.lastResult = null;
            serve(Integer.parseInt(c[0]), uri -> c[1]);
            SdkCore.start(RuntimeEnvironment.getApplication());
            waitForConfig();
            assertNull(c[1], com.tencent.ysdk.shell.framework.i.a_2.rules);
        }
        // After the loop, the last result holds the ret 3 body under response, so the raw reply is
        // kept even when it is rejected.
        assertEquals("{\"ret\":3,\"data\":{\"sdk_conf\":{\"plugin_rules\":[]}}}", f.lastResult.get("response"));
    }

    /**
     * Waits at most 10 seconds for the callback; on timeout poll returns null, which the cast
     * passes through.
     */
    private UpdateConfResponse fetchUpdate() throws InterruptedException {
        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        SdkCore.fetchUpdateConfig(2, new h() {
            public void a(Object response) {
                replies.add(response);
            }
        });
        return (UpdateConfResponse) replies.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void updateConfigFetchNamesThePlugin() throws Exception {
        // dex_info is a JSON string nested in JSON, hence the double escaping. Its md5 echoes the
        // appid parameter and its url echoes the request path, while sdk_conf echoes the scene
        // parameter.
        serve(200, uri -> "{\"ret\":0,\"time\":\"1700000000\",\"data\":{\"sdk_conf\":\"scene " + param(uri, "scene")
                + "\",\"dex_info\":\"{\\\"main\\\":\\\"p.Main\\\",\\\"md5\\\":\\\"" + param(uri, "appid")
                + "\\\",\\\"url\\\":\\\"" + uri.getPath() + "\\\"}\"}}");
        UpdateConfResponse rsp = fetchUpdate();
        assertEquals(0, rsp.a_5);
        // scene 2 shows the argument passed to fetchUpdateConfig was sent as the scene query
        // parameter.
        assertEquals("scene 2", rsp.sdkConf);
        assertEquals("p.Main", PluginLoader.mainClass);
        assertEquals("1101", PluginLoader.md5);
        assertEquals("/conf/get_ysdk_update_conf", PluginLoader.url);
    }

    @Test
    public void updateConfigServerErrorAndMalformedReply() throws Exception {
        // A 503 gives result code -1 and keeps the HTTP status.
        serve(503, uri -> "down");
        UpdateConfResponse rsp = fetchUpdate();
        assertEquals(-1, rsp.a_5);
        assertEquals(503, rsp.b_3);
        // A truncated JSON body also gives -1, with a message starting with malformed reply and
        // sdkConf left empty.
        serve(200, uri -> "{\"ret\":0,\"data\":");
        rsp = fetchUpdate();
        assertEquals(-1, rsp.a_5);
        assertTrue(rsp.c, rsp.c.startsWith("malformed reply"));
        assertEquals("", rsp.sdkConf);
    }
}
