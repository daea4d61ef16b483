/*
 * Runs the pay module end to end against a local HTTP server and the billing API class. That
 * class's static initRequest and lastRequest fields record what was sent, and answerNextPay sets
 * the next reply. setUp starts the server, passes its address under YSDK_SERVER_URL, clears
 * lastRequest, starts SdkCore and fetches the "pay" module from ServiceRegistry. Login goes
 * through UserModule with a faked activity result. Pay results arrive through callbacks into a
 * blocking queue, which awaitResult polls while idling the main looper.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.SdkConfig;
import app.dravebex.login.model.FreeLoginManager;
import app.dravebex.shell.core.module.ServiceRegistry;
import app.msgbox.popup.MsgPopWindow;
import app.user.extra.UserModule;
import sdk.runtime.core.impl.module.init.SdkCore;

import com.sun.net.httpserver.HttpServer;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.g.a_2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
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
public class PayModuleTest {
    private HttpServer server;
    private Activity activity;
    private PayModule pay;
    /**
     * A blocking queue, because result callbacks may come from a worker thread as well as the main
     * looper.
     */
    private final BlockingQueue<PayRet> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The openid query value is echoed into the order id, so openid=qq-open-1 yields
            // "order-qq-open-1". Only /pay/get_order_id gets ret 0 with data; every other path
            // gets {"ret":1}.
            String openId = query.replaceAll(".*openid=([^&]*).*", "$1");
            byte[] body = (exchange.getRequestURI().getPath().equals("/pay/get_order_id")
                    ? "{\"ret\":0,\"data\":{\"orderId\":\"order-" + openId + "\",\"cloudSession\":\"session-1\"}}"
                    : "{\"ret\":1}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        a_2.b("YSDK_SERVER_URL", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        // lastRequest is static, so it is cleared for each test; the "nothing reached" checks then
        // see only this test's requests.
        APMidasPayAPI.lastRequest = null;
        SdkCore.start(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pay = (PayModule) ServiceRegistry.getInstance().getModule("pay");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The cloud keys set by two tests are passed null, and the login info is cleared, because
        // this static state outlives a single test.
        a_2.b("YSDK_CLOUD_PAY", null);
        a_2.b("YSDK_CLOUD_ENV", null);
        FreeLoginManager.getInstance().setLoginInfo(null);
    }

    private void loginWithQq() {
        UserModule user = (UserModule) ServiceRegistry.getInstance().getModule("user");
        user.login(ePlatform.QQ);
        // The response JSON supplies the openid, access token, pay token, pf and pfkey that later
        // requests are checked against.
        user.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"openid\":\"qq-open-1\",\"access_token\":\"at-1\",\"pay_token\":\"pt-1\",\"pf\":\"pf-1\","
                        + "\"pfkey\":\"pk-1\",\"expires_in\":7200}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PayRet awaitResult() throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 seconds, idling the main looper each round. It
        // returns null if no result arrived.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.poll();
    }

    private static PayBuyGoodsPara goods() {
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = "1";
        para.prodcutId = "sword";
        para.ysdkExt = "ext-1";
        return para;
    }

    @Test
    public void buyGoodsAndRechargeGetTheBillingAnswer() throws Exception {
        loginWithQq();
        assertEquals("qq-open-1", APMidasPayAPI.initRequest.openId);

        // With no answer set, buyGoods reports ret 1 and flag NOT_PAID and echoes ysdkExt. The
        // request carries pay token pt-1 as openKey and the session type "kp_actoken".
        pay.buyGoods(goods(), results::add);
        PayRet ret = awaitResult();
        assertEquals(1, ret.ret);
        assertEquals(APMidasPayAPI.NOT_PAID, ret.flag);
        assertEquals("ext-1", ret.ysdkExtInfo);
        APMidasGoodsRequest sent = (APMidasGoodsRequest) APMidasPayAPI.lastRequest;
        assertEquals("pt-1", sent.openKey);
        assertEquals("kp_actoken", sent.sessionType);
        assertEquals("sword", sent.prodcutId);

        BlockingQueue<String> broadcasts = new LinkedBlockingQueue<>();
        // The receiver is registered before recharge so that the after-pay local broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("pay_scene"));
            }
        }, new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY"));
        APMidasResponse paid = new APMidasResponse();
        paid.resultCode = 0;
        paid.resultMsg = "paid";
        paid.realSaveNum = 60;
        // A success reply saving 60 is set before recharge, so the result has flag 0 and
        // realSaveNum 60, and the request's saveValue is "60".
        APMidasPayAPI.answerNextPay(paid);
        pay.recharge("1", "60", false, null, "ext-2", results::add);
        ret = awaitResult();
        assertEquals(0, ret.flag);
        assertEquals(60, ret.realSaveNum);
        assertEquals("60", APMidasPayAPI.lastRequest.saveValue);
        assertEquals("afterPay", broadcasts.poll());
    }

    @Test
    public void cloudPayAsksTheServerForTheOrderFirst() throws Exception {
        // With cloud pay on, an order id is fetched from /pay/get_order_id before billing.
        // "order-qq-open-1" and "session-1" end up in SdkConfig.
        a_2.b("YSDK_CLOUD_PAY", "true");
        loginWithQq();
        PayItem item = new PayItem();
        item.id = "g1";
        item.price = 100;
        item.num = 5;
        pay.buyGoodsWithSdkOrder("1", item, "key", null, false, "meta", "ext-3", results::add);
        PayRet ret = awaitResult();
        assertEquals(APMidasPayAPI.NOT_PAID, ret.flag);
        assertEquals("order-qq-open-1", SdkConfig.getCloudOrderId());
        assertEquals("session-1", SdkConfig.getCloudSession());
        String query = ((APMidasGoodsRequest) APMidasPayAPI.lastRequest).prodcutId;
        // The value sent as prodcutId carries payitem as id*price*num, that is g1*100*5, along
        // with a sig parameter.
        assertTrue(query, query.contains("payitem=g1*100*5") && query.contains("sig="));
    }

    @Test
    public void inACloudHostPayWithALoginLackingPfIsRefused() throws Exception {
        a_2.b("YSDK_CLOUD_ENV", "true");
        // In a cloud host this login info has no pf, so recharge is refused with flag 103107 and
        // no billing request is made.
        FreeLoginManager.getInstance().setLoginInfo(new JSONObject().put("loginMode", 5).put("loginChannel", 0)
                .put("cloudUserId", "cloud-open").put("cloudUserToken", "cloud-token").put("payToken", "cpt").toString());
        ((UserModule) ServiceRegistry.getInstance().getModule("user")).login(ePlatform.QQ);
        shadowOf(Looper.getMainLooper()).idle();
        pay.recharge("1", "60", false, null, "ext-5", results::add);
        assertEquals(103107, awaitResult().flag);
        assertNull("nothing reached the billing service", APMidasPayAPI.lastRequest);
    }

    @Test
    public void payWithoutLoginIsRefused() throws Exception {
        // Without a login, recharge returns ret 1 and flag 103102 and shows the message window;
        // buyGoods is refused the same way.
        pay.recharge("1", "60", false, null, "ext-4", results::add);
        PayRet ret = awaitResult();
        assertEquals(1, ret.ret);
        assertEquals(103102, ret.flag);
        assertNotNull("message box shown", popup());

        pay.buyGoods(goods(), results::add);
        assertEquals(103102, awaitResult().flag);
        assertNull("nothing reached the billing service", APMidasPayAPI.lastRequest);
    }

    private MsgPopWindow popup() {
        // Looks through the views added to the window manager and returns the first MsgPopWindow
        // found, or null if there is none.
        for (Object view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof MsgPopWindow) {
                return (MsgPopWindow) view;
            }
        }
        return null;
    }
}
