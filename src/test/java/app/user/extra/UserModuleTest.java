/*
 * Tests UserModule login, wake-up and relation flows under Robolectric against a loopback HTTP
 * server that answers every path. For each request the server rebuilds a signed message from the
 * method, path, Content-Type, Auth-Secret-ID, Auth-Request-Time and body, records whether its
 * digest matches the Auth-Secret-Digest header, keeps the body, and answers with the reply set for
 * that path or {"ret":1}. The game side is a UserListener whose callbacks add to thread-safe
 * lists, and tests wait for the login list to reach a given size and read its newest entry.
 * start() can run a second time inside a test to act as a fresh launch, and tearDown resets the
 * cloud env value and clears the CgSdk lists so tests do not affect each other.
 */
package app.user.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dravebex.login.model.FreeLoginManager;
import app.dravebex.shell.core.module.ServiceRegistry;
import app.sdk.impl.core.base.codec.StringCodec;
import app.sdk.impl.core.module.ball.DebugBallManager;
import app.sdk.impl.core.module.user.LoginManager;
import app.sdk.internal.lib.common.util.CipherUtils;
import app.user.extra.qq.LoginRecordStore;
import sdk.runtime.core.impl.module.init.SdkCore;

import com.example.arrange_busi.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.g.a_2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {
    private HttpServer server;
    /**
     * Replies are looked up per request, so a test can change a path's answer between two logins.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * For each path, whether the digest header of the latest request matched the one rebuilt here.
     */
    private final Map<String, Boolean> signed = new ConcurrentHashMap<>();
    /**
     * Thread-safe lists, because the test thread polls them while notifications may arrive after
     * background network work.
     */
    private final List<UserLoginRet> logins = new CopyOnWriteArrayList<>();
    private final List<WakeupRet> wakeups = new CopyOnWriteArrayList<>();
    private final List<UserRelationRet> relations = new CopyOnWriteArrayList<>();
    private UserModule user;
    private Activity activity;

    private final UserListener game = new UserListener() {
        public void OnLoginNotify(UserLoginRet ret) { logins.add(ret); }
        public void OnWakeupNotify(WakeupRet ret) { wakeups.add(ret); }
        public void OnRelationNotify(UserRelationRet ret) { relations.add(ret); }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The six fields are joined by newlines in a fixed order, with the literal "POST" as
            // the method, so any difference in order, separator or a header on the client side
            // turns the entry in signed to false; a missing header joins as "null".
            String message = String.join("\n", "POST", path, exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestHeaders().getFirst("Auth-Secret-ID"),
                    exchange.getRequestHeaders().getFirst("Auth-Request-Time"), body);
            byte[] digest = CipherUtils.a(message.getBytes(StandardCharsets.UTF_8),
                    "<cloud-game-secret-key>".getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 text on one line so it can be compared directly with the
            // header value.
            signed.put(path, Base64.encodeToString(digest, Base64.NO_WRAP)
                    .equals(exchange.getRequestHeaders().getFirst("Auth-Secret-Digest")));
            bodies.put(path, body);
            byte[] out = replies.getOrDefault(path, "{\"ret\":1}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        InetSocketAddress at = server.getAddress();
        a_2.b("YSDK_SERVER_URL", "http://" + at.getHostString() + ":" + at.getPort());
        a_2.b("YSDK_APP_ID", "1101");
        // Login info is set to null before start, so tests begin without cloud login data left
        // over from an earlier test.
        FreeLoginManager.getInstance().setLoginInfo(null);
        start();
    }

    @After
    public void tearDown() {
        com.tencent.ysdk.shell.framework.m.b.a().b("YSDKAutoLogin");
        server.stop(0);
        a_2.b("YSDK_CLOUD_ENV", null);
        CgSdk.gameEvents.clear();
        CgSdk.loginRequests.clear();
    }

    /** The host's start, then the game's Activity and its listener (which starts the auto login). */
    private void start() {
        SdkCore.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        user = (UserModule) ServiceRegistry.getInstance().getModule("user");
        user.setUserListener(game);
        // Idling runs the main-looper tasks queued during startup before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 rounds, 25 ms apart (about 5 s), until at least count notifications have
     * arrived, then asserts exactly count, so an extra notification also fails; for example,
     * lastLogin(2) returns the first login after the start-up one.
     */
    private UserLoginRet lastLogin(int count) throws InterruptedException {
        for (int i = 0; i < 200 && logins.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(count, logins.size());
        return logins.get(count - 1);
    }

    /**
     * Feeds UserModule a result for request code 11101 whose response JSON is built from the open
     * id; for example, "qq-open" gives access token "at-qq-open", pay token "pt" and expires_in
     * 7200.
     */
    private void qqAnswers(String openId) throws Exception {
        JSONObject answer = new JSONObject().put("openid", openId).put("access_token", "at-" + openId)
                .put("pay_token", "pt").put("expires_in", 7200);
        user.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("response", answer.toString()));
    }

    /**
     * Stores login info with the given loginMode and loginChannel plus fixed host and cloud
     * fields, then logs in; the mode decides which server path, if any, is called.
     */
    private void cloudLogin(ePlatform platform, int mode, int channel) throws Exception {
        FreeLoginManager.getInstance().setLoginInfo(new JSONObject().put("loginMode", mode).put("loginChannel", channel)
                .put("hostAppid", "host-1").put("hostUserId", "hu-1").put("cloudUserId", "cloud-open")
                .put("cloudUserToken", "cloud-token").put("proxyCode", "code-9").put("payToken", "cpt").toString());
        user.login(platform);
    }

    @Test
    public void qqLoginReachesTheGameAndAutoLoginReadsItBackAtTheNextStart() throws Exception {
        // The start-up auto login is the first notification, and with nothing saved it reports
        // flag 3100.
        assertEquals(3100, lastLogin(1).flag);
        user.login(ePlatform.QQ);
        assertEquals(11101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        qqAnswers("qq-open");
        UserLoginRet ret = lastLogin(2);
        assertEquals(0, ret.ret);
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        assertEquals("qq-open", ret.open_id);
        // This 10103 result must not produce a login notification, since lastLogin(3) later
        // requires exactly three.
        user.onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));

        // A second start should read back the saved record: platform QQ, then a third notification
        // with the same open id and tokens.
        start();
        assertEquals(ePlatform.QQ, user.getLoginPlatform());
        ret = lastLogin(3);
        assertEquals(0, ret.ret);
        assertEquals("qq-open", ret.open_id);
        assertEquals("at-qq-open", LoginManager.getInstance().getLoginRet().getAccessToken());
        assertEquals("pt", LoginManager.getInstance().getLoginRet().getPayToken());

        user.logout();
        // After logout, logging in from the local record reports ret 1 with flag 3100, the same as
        // when nothing is saved.
        user.loginWithLocalRecord();
        ret = lastLogin(4);
        assertEquals(1, ret.ret);
        assertEquals(3100, ret.flag);
    }

    @Test
    public void refusedQqAndWeChatLoginsReachTheGameWithTheirErrorFlags() throws Exception {
        user.login(ePlatform.QQ);
        // A canceled result for code 11101 reports flag 1001.
        user.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        assertEquals(1001, lastLogin(2).flag);
        // No WX result is fed in; the failure with flag 2004 should arrive by itself.
        user.login(ePlatform.WX);
        UserLoginRet ret = lastLogin(3);
        assertEquals(1, ret.ret);
        assertEquals(2004, ret.flag);
        assertEquals(ePlatform.WX.val(), ret.platform);
    }

    @Test
    public void guestLoginKeepsItsIdOnTheDevice() throws Exception {
        user.login(ePlatform.Guest);
        UserLoginRet ret = lastLogin(2);
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.Guest.val(), ret.platform);
        // A guest open id is created on the first login, and after logout a second guest login
        // must return the same one, which is also the saved record.
        assertFalse(ret.open_id.isEmpty());
        user.logout();
        user.login(ePlatform.Guest);
        assertEquals(ret.open_id, lastLogin(3).open_id);
        assertEquals(ret.open_id, user.getLoginRecord().open_id);
    }

    @Test
    public void wakeupAndRelationNotifications() throws Exception {
        // Before any login, the relation query reports flag -1 and the wake-up reports 3301; after
        // logging in as the same open id, the relation lists that person with flag 0 and the
        // wake-up reports 3302.
        user.queryUserInfo(ePlatform.QQ, null);
        user.handleIntent(new Intent().putExtra("platform", "qq").putExtra("openid", "qq-open"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, relations.get(0).flag);
        assertEquals(3301, wakeups.get(0).flag);
        assertEquals(ePlatform.QQ.val(), wakeups.get(0).platform);

        user.login(ePlatform.QQ);
        qqAnswers("qq-open");
        lastLogin(2);
        user.queryUserInfo(ePlatform.QQ, null);
        user.handleIntent(new Intent().putExtra("platform", "qq").putExtra("openid", "qq-open"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, relations.get(1).flag);
        assertEquals("qq-open", relations.get(1).persons.get(0).openId);
        assertEquals(3302, wakeups.get(1).flag);
    }

    @Test
    public void cloudFreeLoginSendsTheSignedRequestAndReachesTheGame() throws Exception {
        // Mode 1 with channel 1 calls /cmd/CloudCheckLoginV2; on code 0 with data.ret 0, the game
        // gets the cloud open id and the pf from the reply.
        replies.put("/cmd/CloudCheckLoginV2", "{\"code\":0,\"errmsg\":\"\",\"data\":{\"ret\":0,\"errmsg\":\"\",\"pf\":\"pf-1\",\"pfKey\":\"pk\"}}");
        cloudLogin(ePlatform.WX, 1, 1);
        UserLoginRet ret = lastLogin(2);
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.WX.val(), ret.platform);
        assertEquals("cloud-open", ret.open_id);
        assertEquals("pf-1", ret.pf);
        assertTrue(signed.get("/cmd/CloudCheckLoginV2"));
        JSONObject sent = new JSONObject(bodies.get("/cmd/CloudCheckLoginV2"));
        assertEquals("host-1", sent.getString("hostAppid"));
        // The stored payToken is sent under the name cloudPayToken.
        assertEquals("cpt", sent.getString("cloudPayToken"));
        assertEquals(1, sent.getInt("loginMode"));
        assertEquals("cloud-open", LoginManager.getInstance().getLoginRet().open_id);

        // A non-zero code in the reply turns the login into ret -1 with flag 3104.
        replies.put("/cmd/CloudCheckLoginV2", "{\"code\":1001,\"errmsg\":\"refused\"}");
        cloudLogin(ePlatform.WX, 1, 1);
        ret = lastLogin(3);
        assertEquals(-1, ret.ret);
        assertEquals(3104, ret.flag);
    }

    @Test
    public void cloudQqCodeLoginAsksTheServerAndSavesTheQqRecord() throws Exception {
        // Mode 6 calls /cmd/QQCodeLogin, sending proxyCode as loginCode, and takes the open id and
        // tokens from the reply.
        replies.put("/cmd/QQCodeLogin", "{\"code\":0,\"data\":{\"ret\":0,\"openID\":\"code-open\",\"accessToken\":\"cat\",\"payToken\":\"cpt\",\"expiresIn\":7200}}");
        cloudLogin(ePlatform.QQ, 6, 0);
        UserLoginRet ret = lastLogin(2);
        assertEquals(0, ret.flag);
        assertEquals("code-open", ret.open_id);
        assertTrue(signed.get("/cmd/QQCodeLogin"));
        assertEquals("code-9", new JSONObject(bodies.get("/cmd/QQCodeLogin")).getString("loginCode"));
        assertEquals("cat", LoginManager.getInstance().getLoginRet().getAccessToken());

        replies.put("/cmd/QQCodeLogin", "{\"code\":7,\"errmsg\":\"bad code\"}");
        cloudLogin(ePlatform.QQ, 6, 0);
        assertEquals(-1, lastLogin(3).ret);
        // A failed second attempt leaves the record saved by the first success unchanged.
        assertEquals("code-open", LoginRecordStore.getInstance().getLoginRecord().open_id);
    }

    @Test
    public void cloudCredentialLoginSavesTheWeChatRecordAndOtherModesAreRefused() throws Exception {
        // No reply is set for mode 5, yet it should succeed with cloudUserToken as the access
        // token; mode 4 is expected to fail with flag 3104.
        cloudLogin(ePlatform.WX, 5, 1);
        UserLoginRet ret = lastLogin(2);
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.WX.val(), ret.platform);
        assertEquals("cloud-token", ret.getAccessToken());
        cloudLogin(ePlatform.QQ, 4, 0);
        ret = lastLogin(3);
        assertEquals(-1, ret.ret);
        assertEquals(3104, ret.flag);
    }

    @Test
    public void inACloudHostLoginAsksTheHost() throws Exception {
        a_2.b("YSDK_CLOUD_ENV", "true");
        user.login(ePlatform.QQ);
        // With YSDK_CLOUD_ENV set to "true", the login is recorded as a "qq" request in
        // CgSdk.loginRequests and no activity is started.
        assertEquals("[qq]", CgSdk.loginRequests.toString());
        assertNull("the QQ app is not asked", shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void inACloudHostAQqLoginResultReachesTheHost() throws Exception {
        a_2.b("YSDK_CLOUD_ENV", "true");
        cloudLogin(ePlatform.QQ, 5, 0);
        assertEquals("cloud-open", lastLogin(2).open_id);
        // The first game event is StringCodec-encoded JSON whose data field is itself a JSON
        // string and has to be parsed again.
        JSONObject event = new JSONObject(StringCodec.decode(CgSdk.gameEvents.get(0)));
        assertEquals("YSDK_LOGIN_RESULT_EVENT", event.getString("eventType"));
        JSONObject data = new JSONObject(event.getString("data"));
        assertTrue(data.getBoolean("isLoginSucc"));
        assertEquals("cloud-open", data.getString("gameOpenId"));
        assertEquals("qq", data.getString("loginChannel"));
    }

    @Test
    public void debugBallOpensTheDebugDialogWithTheLoginInfo() throws Exception {
        // The data field is StringCodec-encoded JSON holding the openid and guid that the debug
        // dialog should show.
        FreeLoginManager.getInstance().setLoginInfo(new JSONObject().put("loginMode", 1)
                .put("data", StringCodec.encode("{\"openid\":\"cg-open\",\"guid\":\"g-7\"}")).toString());
        DebugBallManager.getInstance().openDebugBall();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The debug ball is expected to be the last child added to the decor view, and clicking it
        // opens the dialog.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Open id: cg-open", ((TextView) dialog.findViewById(R.id.com_tencent_ysdk_open_id)).getText().toString());
        assertEquals("GUID: g-7", ((TextView) dialog.findViewById(R.id.com_tencent_ysdk_yyb_guid)).getText().toString());
    }
}
