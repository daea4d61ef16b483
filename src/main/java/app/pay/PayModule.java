/*
 * Routes in-game purchase and recharge requests to the Midas payment API and delivers the outcome
 * to a PayListener. The public entry points check the enabled flag, then post a Message to
 * PayHandler: what 4 for buy goods and what 3 for recharge. On the handler's looper, buyGoodsAsync
 * or rechargeAsync validates the login record and cloud environment, fills a Midas request and
 * launches payment through CloudPayLauncher or APMidasPayAPI. MidasCallback turns the response
 * into a PayRet and posts it back as what 2, so the listener is only ever called from the
 * handler's looper. A successful login notification posts what 1 to initialise Midas, and init
 * must run first because every post goes through the handler it creates.
 */
package app.pay;

import app.sdk.internal.core.broadcast.LocalBroadcast;
import app.sdk.internal.core.common.crypto.SignUtil;
import app.sdk.impl.core.base.log.Logger2;
import app.dravebex.shell.core.base.text.LogMessages;
import app.sdk.impl.core.base.util.StringUtils;
import app.dravebex.shell.core.module.BaseModule;
import app.sdk.internal.core.module.visitor.VisitorManager;
import app.sdk.internal.core.module.msgbox.MsgBoxManager;
import app.sdk.internal.core.module.pay.PayService;
import app.sdk.internal.core.module.cloud.CloudPayLauncher;
import app.config.SdkConfig;
import app.sdk.internal.core.module.cloud.order.OrderIdRequest;
import app.sdk.internal.core.module.cloud.order.OrderIdResponse;
import app.config.event.EventReporter;
import app.sdk.internal.core.module.report.BuyTypeHelper;
import app.sdk.impl.core.module.report.ErrorReporter;
import app.sdk.internal.core.module.report.ReportType;
import app.sdk.impl.core.module.user.LoginManager;
import app.user.extra.debug.CgLoginInfo;
import app.user.extra.debug.CgValidator;
import app.user.extra.debug.OkHttpLoader;
import app.user.extra.debug.YybInfo;
import app.dravebex.login.model.FreeLoginManager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.exception.ReflectException;
import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.MidasLogCallbackImpl;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayModule extends BaseModule implements PayService {
    /**
     * Assigned in init using the looper from d.m().a(0) and null until then, so any post made
     * before init throws NullPointerException at sendMessage.
     */
    public Handler handler = null;
    /**
     * Checked by checkPayEnabled at the start of buyGoods, buyGoodsWithSdkOrder,
     * buyGoodsWithServerOrder and recharge; only setPayEnabled changes it.
     */
    public boolean payEnabled = true;
    /**
     * Optional message box shown each time a pay call is refused while payEnabled is false.
     */
    public MsgItem disableMsg = null;

    public PayModule() {
        this.moduleName = "pay";
    }

    /**
     * Returns true unconditionally, so the outcome of checkPayEnabled depends only on payEnabled.
     */
    private boolean isPayAllowed() {
        return true;
    }

    /**
     * Returns code 0 when payment may go ahead; otherwise it returns a non-zero code and message,
     * which the async paths copy into PayRet.flag and msg. Outside a cloud environment only the
     * access-token test applies. Inside one, pf, pf_key, the QQ pay token, plugin support, OkHttp
     * presence and OkHttp version are checked in that order, and the first failure is returned.
     */
    private PayCheckResult checkCloudPayEnv(UserLoginRet loginRet) {
        PayCheckResult ret;

        // 先判断free登录用户，不支持支付
        if (loginRet != null) {
            String accessToken = loginRet.getAccessToken();
            // An empty access token, or one starting with the fixed prefix, is refused with 103102
            // even outside the cloud environment, because this test runs before the environment
            // check.
            if (TextUtils.isEmpty(accessToken) || accessToken.startsWith("zennorio")) {
                return new PayCheckResult(103102, "freeLogin not support pay");
            }
        }

        // 检测环境
        if (!FreeLoginManager.getInstance().isCloudEnv()) {
            ret = new PayCheckResult(0, "not cloudEnv");
            return ret;
        }

        // Both callers call loginRet.toString() before reaching this method, so from this branch
        // onward loginRet is non-null when called from them.
        if (TextUtils.isEmpty(loginRet.pf)) {
            Logger2.warn("YSDK_PAY", "check cloud pay error, pf is empty");
            ret = new PayCheckResult(103107, "pf is null");
            return ret;
        }

        if (TextUtils.isEmpty(loginRet.pf_key)) {
            Logger2.warn("YSDK_PAY", "check cloud pay error, pfKey is empty");
            ret = new PayCheckResult(103108, "pf_key is null");
            return ret;
        }

        if (loginRet.platform == ePlatform.QQ.val() && TextUtils.isEmpty(loginRet.getPayToken())) {
            Logger2.warn("YSDK_PAY", "check cloud pay error, payToken is empty");
            ret = new PayCheckResult(103109, "qq but payToken is null");
            return ret;
        }

        // 检测平台版本
        CgLoginInfo cgInfo = FreeLoginManager.getInstance().getCgInfo();
        YybInfo yybInfo = cgInfo.getYybInfo();
        // Refuses only when YybInfo exists, the login mode passes CgValidator and the plugin
        // reports no support; a null YybInfo skips this check.
        if (yybInfo != null && CgValidator.isValidLoginMode(cgInfo.getLoginMode()) && !yybInfo.isYybSupported()) {
            Logger2.warn("YSDK_PAY", "check cloud pay error, yyb plugin framework version too low, " + FreeLoginManager.getInstance().getLoginFlag());
            ret = new PayCheckResult(103111, "yyb version is too low " + yybInfo.getYybPluginVersion());
            return ret;
        }

        // 检测OkHttp或OkIO是否存在
        if (!OkHttpLoader.isOkhttpReady()) {
            ret = new PayCheckResult(103112, "okHttp or okio not exists");
            return ret;
        }
        // 检测okhttp版本
        try {
            // Reads okhttp3.internal.Version.userAgent() by reflection. If the class or method is
            // absent, the ReflectException below is only logged and the method still reports
            // ready.
            Reflect version = Reflect.on("okhttp3.internal.Version");
            Reflect reflect2 = version.call("userAgent");
            String userAgent = (String) reflect2.get();

            if (!TextUtils.isEmpty(userAgent) && userAgent.startsWith("okhttp")) {
                // substring(7) drops the seven characters of "okhttp/", so "okhttp/3.4.1" gives
                // "3.4.1". If compareVersion against "3.5" is negative, the result is 103110. A
                // user agent that does not start with okhttp skips the comparison.
                String substring = userAgent.substring(7);
                if (LogMessages.compareVersion(substring, "3.5") < 0) {
                    ret = new PayCheckResult(103110, "okhttp version is low " + userAgent);
                    return ret;
                }
            }
        } catch (ReflectException e) {
            Logger2.warn("YSDK_PAY", "check cloud pay error, " + e.getMessage());
        }

        ret = new PayCheckResult(0, "cloudPayEnv ready");
        return ret;
    }

    /**
     * Builds a token-type-3 request whose prodcutId holds the signed query from getPayProductId
     * rather than a plain id. It then hands the request to buyGoods, which checks payEnabled again
     * and posts it to the handler.
     */
    private void buyGoodsByItem(String zoneId, PayItem item, String productId, byte[] resData, boolean isCanChange, String app_metadata, String ysdkExt, PayListener listener) {
        String producId = getPayProductId(isCanChange, item, productId, app_metadata);
        Logger2.debug("producId:" + producId);
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = zoneId;
        para.resData = resData;
        para.ysdkExt = ysdkExt;
        para.tokenType = 3;
        para.prodcutId = producId;
        para.isCanChange = isCanChange;
        para.unit = item.unit;

        buyGoods(para, listener);
    }

    /**
     * Packs the recharge arguments into a RechargeParam and posts it as what 3, so rechargeAsync
     * runs later on the handler's looper.
     */
    private void sendRecharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
        RechargeParam params = new RechargeParam();
        params.zoneId = zoneId;
        params.saveValue = saveValue;
        params.isCanChange = isCanChange;
        params.resData = resData;
        params.ysdkExt = ysdkExt;
        params.listener = listener;
        Message msg = Message.obtain(handler, 3, params);
        handler.sendMessage(msg);
    }

    /**
     * Copies session data from the login record into a Midas request; this is used for the init
     * request and for every buy or recharge request. Platforms other than 1, 2 and 7 leave
     * sessionType and sessionId at the request's defaults.
     */
    private void fillSessionInfo(UserLoginRet loginRet, APMidasBaseRequest request) {
        String offerId = d.m().o();
        Logger2.debug("YSDK_PAY", offerId);
        request.offerId = offerId;
        request.openId = loginRet.open_id;
        request.openKey = loginRet.getPayToken();

        // wx
        if (2 == loginRet.platform) {
            request.sessionType = "wc_actoken";
            request.sessionId = "hy_gameid";
        } else if (1 == loginRet.platform) {
            // qq
            request.sessionType = "kp_actoken";
            request.sessionId = "openid";
        } else if (7 == loginRet.platform) {
            request.sessionType = "st_dummy";
            request.sessionId = "hy_gameid";
        }

        request.pf = loginRet.pf;
        request.pfKey = loginRet.pf_key;
        request.acctType = "common";
    }

    /**
     * When payEnabled is false, reports YSDK_Pay_Disable, shows disableMsg if one is set and
     * returns false. The calling entry point then returns without invoking its listener, so no
     * PayRet is delivered in that case.
     */
    private boolean checkPayEnabled() {
        if (!isPayAllowed()) {
            return false;
        }

        if (!payEnabled) {
            reportPay("YSDK_Pay_Disable", -1, "Pay is disable by Server", null, System.currentTimeMillis());
            if (this.disableMsg != null) {
                MsgBoxManager.getInstance().showMsgBoxObj(this.disableMsg);
            }
        }

        return payEnabled;
    }

    /**
     * Joins the entries as key=value pairs separated by &. It uses their plain string forms
     * without encoding, in HashMap iteration order, which is not fixed. The trailing & is removed,
     * an empty map gives an empty string, and a null value appears as the text null.
     */
    private String mapToQuery(HashMap param) {
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry> entries = param.entrySet();
        for (Map.Entry entry : entries) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Adds offerid and buyType to the given map, creating a map when it is null, and returns it; a
     * passed-in map is modified in place. An exception while reading either value is printed, and
     * the map is returned with whatever was already added.
     */
    private Map addCommonParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            String offerId = d.m().o();
            map.put("offerid", offerId);
            String buyType = BuyTypeHelper.getBuyType();
            map.put("buyType", buyType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;

    }

    /**
     * Adds the common parameters and sends the recharge report through
     * ErrorReporter.reportEventWithSend.
     */
    private void reportRecharge(final int flag, final String msg, Map map, final long ts, final ReportType type, final String endTs) {
        map = addCommonParams(map);
        ErrorReporter.reportEventWithSend(flag, msg, map, ts, type, endTs);
    }
    /**
     * Adds offerid, buyType and loginIsVisitor ("1" or "0") to the map, creating it if null;
     * failures while collecting these are printed and the report is still sent. Platform and open
     * id come from the last login record, which therefore must exist whenever a report is made.
     */
    private void reportPay(final String eventId, final int flag, final String msg, Map map, final long ts) {
        UserLoginRet loginRet = LoginManager.getInstance().getLastLoginRet();
        if (map == null) {
            map = new HashMap();
        }
        try {
            String offerId = d.m().o();
            map.put("offerid", offerId);
            String buyType = BuyTypeHelper.getBuyType();
            map.put("buyType", buyType);
            String loginIsVisitor = VisitorManager.getInstance().isVisitor() ? "1" : "0";
            map.put("loginIsVisitor", loginIsVisitor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ErrorReporter.reportPayLog(eventId, flag, msg, loginRet.platform, loginRet.open_id, map, ts, true);
    }

    /**
     * Shows a type-3 message box whose text ends with the check code in parentheses; for code
     * 103109 the text ends in "(103109)".
     */
    private void showCloudPayError(String code) {
        String message = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_FREE_LOGIN_NO_PAY_MSG", "暂不支持云游戏内充值，请下载游戏完整包体后充值");
        MsgItem msgItem = new MsgItem();
        msgItem.setMessageType(3);
        msgItem.setText(message + "(" + code + ")");
        MsgBoxManager.getInstance().showMsgBoxObj(msgItem);
    }

    /**
     * Posts the listener and result as what 2, so notifyPayAsync calls the listener on the
     * handler's looper rather than on the calling thread.
     */
    private void postPayResult(PayListener listener, PayRet ret) {
        Logger2.debug("YSDK_PAY", "notifyPay start");
        NotifyPayParam param = new NotifyPayParam();
        param.listener = listener;
        param.ret = ret;
        Message msg = Message.obtain(handler, 2, param);
        handler.sendMessage(msg);
    }

    /**
     * Does nothing outside cloud pay mode. The callback fires only when the response has both a
     * non-empty orderId and a non-empty cloudSession, after both are stored in SdkConfig.
     * Otherwise the purchase or recharge waiting on it does not continue and no PayRet is
     * produced.
     */
    private void fetchOrderId(final OrderIdCallback callback) {
        if (!SdkConfig.isCloudPay()) {
            return;
        }
        OrderIdRequest request = new OrderIdRequest(new com.tencent.ysdk.shell.framework.k.h<OrderIdResponse>() {
            @Override
            public void a(OrderIdResponse response) {
                if (TextUtils.isEmpty(response.orderId) || TextUtils.isEmpty(response.cloudSession)) {
                    return;
                }
                SdkConfig.setCloudSession(response.cloudSession);
                SdkConfig.setCloudOrderId(response.orderId);
                if (callback != null) {
                    callback.onOrderIdReady(response.orderId);
                }
            }
        });
        com.tencent.ysdk.shell.framework.k.k.a().a(request);
    }

    // 异步发送支付回调结果
    private void notifyPayAsync(PayListener listener, PayRet ret) {
        // An exception thrown by the listener is caught and printed, so it does not escape the
        // handler's message loop.
        Logger2.debug("YSDK_PAY", "notifyPayAsync: " + ret.toString());
        Logger2.debug("YSDK_DOCTOR", "OK-notifyPayAsync");
        try {
            if (listener != null) {
                listener.OnPayNotify(ret);
                Logger2.debug("YSDK_PAY", " listener.OnPayNotify");
            } else {
                Logger2.error("YSDK_DOCTOR", "ERROR-listener is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 异步初始化支付功能
    private void initPayModule(UserLoginRet loginRet) {
        // Runs on the handler's looper for what 1, which LoginListener posts on each successful
        // login. Midas is therefore initialised again with that record's session every time.
        Logger2.debug("YSDK_PAY", "PayModule init async start");

        if (d.m().d() != null) {
            Logger2.debug("YSDK_PAY", "Activity:" + d.m().d().toString());
        } else {
            Logger2.warn("YSDK_PAY", "init Pay Activity maybe wrong");
        }

        com.tencent.ysdk.shell.framework.n.a_2.g();
        APMidasGameRequest request = new APMidasGameRequest();
        fillSessionInfo(loginRet, request);

        APMidasPayAPI.init(d.m().d(), request);
        Logger2.debug("YSDK_PAY", "Midas version:" + APMidasPayAPI.getMidasPluginVersion());

        checkPayClasses();

        Logger2.debug("YSDK_PAY", "PayModule init async end");
    }

    /**
     * Builds the query used as the product id. With id "g1", price 10, num 2 and isCanChange
     * false, payitem is "g1*10*2" and appmode is "1"; isCanChange true makes appmode "2". The five
     * values, appKey included, are sorted, concatenated and signed, but appKey itself is never put
     * in the query.
     */
    private String buildSignedQuery(boolean isCanChange, PayItem item, String appKey, String app_metadata) {
        int priceNum = item.price;
        String payName = item.name;
        String payDesc = item.desc;
        String numStr = String.valueOf(item.num);
        int length = numStr.length();
        String appMode = "1";
        // The else branch runs only when the string form of num is empty; num then becomes "1" and
        // appmode "2".
        if (length > 0) {
            if (isCanChange) {
                appMode = "2";
            }
        } else {
            numStr = "1";
            appMode = "2";
        }
        String payItem = item.id + "*" + priceNum + "*" + numStr;

        String goodsMeta = payName + "*" + payDesc;

        String value[] = new String[]{payItem, appMode, goodsMeta, app_metadata, appKey};
        // Arrays.sort compares the strings with compareTo, so a null app_metadata or appKey throws
        // NullPointerException here.
        Arrays.sort(value);
        StringBuilder sb = new StringBuilder();
        for (String v : value) {
            sb.append(v);
        }
        String signStr = sb.toString();
        HashMap queryMap = new HashMap();
        queryMap.put("payitem", payItem);
        queryMap.put("appmode", appMode);
        queryMap.put("goodsmeta", goodsMeta);
        queryMap.put("app_metadata", app_metadata);
        String sigStr = new SignUtil().sign(signStr);
        queryMap.put("sig", sigStr);

        String query = mapToQuery(queryMap);

        return query;
    }

    private void reportBuyGoods(final int flag, final String msg, Map map, final long ts, final ReportType type, final String endTS) {
        map = addCommonParams(map);
        ErrorReporter.reportEvent(flag, msg, map, ts, type, endTS);
    }

    /**
     * Splits the string obtained for YSDK_PAY_LIST on commas and collects the simple name plus "_"
     * of each class that loads. For "a.b.Foo,a.c.Bar" with both present, the value is "Foo_Bar_".
     * Classes that fail to load are printed and skipped; if none load nothing is reported,
     * otherwise YSDK_Pay_Init is reported with flag 0.
     */
    private void checkPayClasses() {
        Logger2.debug("YSDK_PAY", "doctor");
        String value = "";
        String classList = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_PAY_LIST", "");
        if (StringUtils.isEmpty(classList)) {
            Logger2.debug("value is null");
            return;
        }
        String[] classes = classList.split(",");

        if (classes != null && classes.length > 0) {
            for (String className : classes) {
                Class<?> aClass = null;
                try {
                    aClass = Class.forName(className);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (aClass != null) {
                    int index = className.lastIndexOf(".");
                    value = value + className.substring(index + 1) + "_";
                }
            }
        }

        if (StringUtils.isEmpty(value)) {
            Logger2.debug("result is null");
            return;
        }

        HashMap map = new HashMap();
        map.put("payInfo", value);
        reportPay("YSDK_Pay_Init", 0, "pay doctor bad", map, System.currentTimeMillis());
    }

    /**
     * Creates the handler, registers the login listener and sets Midas logging and env to test or
     * release depending on d.m().w(). In cloud pay mode it also binds the PipeService action in a
     * fixed package with EventReporter's connection. Any exception is printed and swallowed, so
     * handler stays null if the failure comes before it is assigned.
     */
    @Override
    public void init() {
        super.init();
        try {
            Looper looper = d.m().a(0);
            this.handler = new PayHandler(looper);
            LoginManager.addLoginListener(new LoginListener());
            String mode = null;
            if (d.m().w()) {
                Logger2.debug("YSDK_PAY", "YSDK Pay init to test");
                APMidasPayAPI.setLogEnable(true);
                mode = "test";
            } else {
                Logger2.debug("YSDK_PAY", "YSDK Pay init to release");
                APMidasPayAPI.setLogEnable(false);
                mode = "release";
            }
            APMidasPayAPI.setEnv(mode);

            APMidasPayAPI.setLogCallback(MidasLogCallbackImpl.class);
            if (SdkConfig.isCloudPay()) {
                Intent intent = new Intent();
                intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
                intent.setPackage("com.tencent.android.qqdownloader");
                d.m().g().bindService(intent, EventReporter.getServiceConnection(), Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        PayLifecycle.unregisterListeners();
        PayLifecycle.releaseResources();
    }

    /**
     * In cloud pay mode the productId argument is replaced by SdkConfig.getCloudProductId(). The
     * result is the signed query from buildSignedQuery, with productId passed as its appKey
     * argument.
     */
    @Override
    public String getPayProductId(final boolean isCanChange, final PayItem item, String productId, final String app_metadata) {
        Logger2.debug("YSDK_PAY", "buyGoods getPayProductId");

        if (SdkConfig.isCloudPay()) {
            productId = SdkConfig.getCloudProductId();
        }
        String query = buildSignedQuery(isCanChange, item, productId, app_metadata);

        return query;
    }

    /**
     * Posts the parameters as what 4 once the enabled check passes; buyGoodsAsync does the actual
     * work on the handler's looper.
     */
    @Override
    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        Logger2.debug("YSDK_PAY", "buyGoods send start");

        if (!checkPayEnabled()) {
            return;
        }
        BuyGoodsParam param = new BuyGoodsParam();
        param.para = para;
        param.listener = listener;
        Message msg = Message.obtain(handler, 4, param);
        handler.sendMessage(msg);
    }

    /**
     * In cloud pay mode the purchase waits for fetchOrderId, and the delivered order id is passed
     * on as productId. getPayProductId then substitutes the cloud product id in that same mode.
     */
    @Override
    public void buyGoodsWithSdkOrder(final String zoneId, final PayItem item, String productId, final byte[] resData, final boolean isCanChange, final String app_metadata, final String ysdkExt, final PayListener listener) {
        Logger2.debug("YSDK_PAY", "buyGoods with sdk order start");

        if (!checkPayEnabled()) {
            return;
        }

        if (SdkConfig.isCloudPay()) {
            fetchOrderId(new OrderIdCallback() {
                @Override
                public void onOrderIdReady(String orderId) {
                    buyGoodsByItem(zoneId, item, orderId, resData, isCanChange, app_metadata, ysdkExt, listener);
                }
            });
        } else {
            buyGoodsByItem(zoneId, item, productId, resData, isCanChange, app_metadata, ysdkExt, listener);
        }
    }

    /**
     * In cloud pay mode the recharge waits until fetchOrderId has stored the order id and session
     * in SdkConfig; the id itself is not passed to sendRecharge.
     */
    @Override
    public void recharge(final String zoneId, final String saveValue, final boolean isCanChange, final byte[] resData, final String ysdkExt, final PayListener listener) {
        Logger2.debug("YSDK_PAY", "recharge start");

        if (!checkPayEnabled()) {
            return;
        }

        if (SdkConfig.isCloudPay()) {
            fetchOrderId(new OrderIdCallback() {
                @Override
                public void onOrderIdReady(String orderId) {
                    sendRecharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
                }
            });
        } else {
            sendRecharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
        }
    }

    /**
     * Stores both values. Passing false with a null msgItem refuses pay calls with no visible
     * message, leaving only the YSDK_Pay_Disable report.
     */
    @Override
    @YSDKSupportVersion("1.3.5")
    public void setPayEnabled(boolean enabled, MsgItem msgItem) {
        this.payEnabled = enabled;
        this.disableMsg = msgItem;
    }

    // 异步发起拉起支付界面
    public void buyGoodsAsync(PayBuyGoodsPara para, PayListener listener) {
        // Runs on the handler's looper for what 4. When d.m().d() is null it returns without any
        // listener call. A failed environment check shows the error box, posts a PayRet with ret
        // 1, payState -1 and the check code as flag, and returns before the click report at the
        // end.
        BuyTypeHelper.report("buygoods");
        Logger2.debug("YSDK_PAY", "buyGoodsAsync start， zoneId：" + para.zoneId);
        Logger2.debug("YSDK_PAY", "buyGoodsAsync start， unit：" + para.unit);
        Logger2.debug("YSDK_PAY", "buyGoodsAsync start， isShowNum：" + para.isShowNum);
        Logger2.debug("YSDK_PAY", "buyGoodsAsync start， payChannel：" + para.payChannel);
        Logger2.debug("YSDK_PAY", "buyGoodsAsync start， isCanChange：" + para.isCanChange);

        if (d.m().d() == null) {
            Logger2.warn("YSDK_PAY", "YSDK Activity is null");
            com.tencent.ysdk.shell.framework.n.a_2.h();
            return;
        }

        com.tencent.ysdk.shell.framework.n.a_2.n();

        UserLoginRet loginRet = LoginManager.getInstance().getLastLoginRet();
        Logger2.debug("YSDK_PAY", loginRet.toString());

        // 检测云游戏支付环境
        PayCheckResult checkRet = checkCloudPayEnv(loginRet);
        if (checkRet.code != 0) {
            showCloudPayError("" + checkRet.code + "");
            PayRet myRet = new PayRet();
            myRet.ret = 1;
            myRet.payState = -1;
            myRet.flag = checkRet.code;
            myRet.msg = checkRet.message;
            myRet.platform = loginRet.platform;
            myRet.ysdkExtInfo = para.ysdkExt;
            postPayResult(listener, myRet);
            ErrorReporter.reportPayRet(myRet);
            return;
        }

        // Only a record with ret 0 and flag 0 launches payment; any other record posts flag 3100
        // with the login message appended.
        if (loginRet.ret == 0 && loginRet.flag == 0) {
            APMidasGoodsRequest request = new APMidasGoodsRequest();
            fillSessionInfo(loginRet, request);

            request.zoneId = para.zoneId;
            request.mallType = para.mallType;
            request.tokenType = para.tokenType;

            // prodcutId and reserv are set only when non-empty; otherwise the request keeps its
            // own default.
            if (!StringUtils.isEmpty(para.prodcutId)) {
                Logger2.debug("prodcutId:" + para.prodcutId);
                request.prodcutId = para.prodcutId;
            }

            request.goodsTokenUrl = para.goodsTokenUrl;

            request.isCanChange = para.isCanChange;

            byte[] resData = para.resData;
            if (resData != null) {
                request.resData = resData;
            } else {
                Logger2.info("resData is null");
            }

            if (!StringUtils.isEmpty(para.reserv)) {
                Logger2.debug("reserv:" + para.reserv);
                request.reserv = para.reserv;
            }

            // An empty unit or payChannel is set as "" rather than passed through.
            if (StringUtils.isEmpty(para.unit)) {
                Logger2.debug("bad unit:" + para.unit);
                request.setUnit("");
            } else {
                request.setUnit(para.unit);
            }

            request.setShowNum(para.isShowNum);

            if (StringUtils.isEmpty(para.payChannel)) {
                Logger2.debug("bad payChannel:" + para.payChannel);
                request.setPayChannel("");
            } else {
                request.setPayChannel(para.payChannel);
            }

            if (para.gameLogo > 0) {
                Logger2.debug("game logo:" + para.gameLogo);
                request.gameLogo = para.gameLogo;
            }

            // Both launch paths get a MidasCallback, which carries ysdkExt and the listener into
            // the resulting PayRet.
            if (SdkConfig.isCloudPay()) {
                CloudPayLauncher.getInstance().launchPay(request, new MidasCallback(para.ysdkExt, listener));
            } else {
                APMidasPayAPI.launchPay(d.m().d(), request, new MidasCallback(para.ysdkExt, listener));
            }
        } else {
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "recharge check login record invalid;" + loginRet.msg;
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = para.ysdkExt;

            postPayResult(listener, ret);
        }
        // The click report runs after both the launch branch and the invalid-login branch, using
        // the login record's flag and message.
        HashMap map = new HashMap();
        map.put("zoneId", para.zoneId);
        map.put("tokenType", String.valueOf(para.tokenType));
        map.put("productId", para.prodcutId);

        reportBuyGoods(loginRet.flag, loginRet.msg, map, System.currentTimeMillis(), ReportType.Click, "");
    }

    /**
     * Server-order purchase: builds a token-type-1 request with goodsTokenUrl and no product id,
     * and routes it through buyGoods, which checks payEnabled a second time.
     */
    @Override
    public void buyGoodsWithServerOrder(final String zoneId, final String goodsTokenUrl, final boolean isCanChange, final byte[] resData, final String ysdkExt, final PayListener listener) {
        Logger2.debug("YSDK_PAY", "buyGoods with server order start");
        Logger2.debug("YSDK_PAY", "url：" + goodsTokenUrl);

        if (!checkPayEnabled()) {
            return;
        }
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = zoneId;
        para.goodsTokenUrl = goodsTokenUrl;
        para.resData = resData;
        para.ysdkExt = ysdkExt;
        para.tokenType = 1;
        para.isCanChange = isCanChange;
        buyGoods(para, listener);
    }

    // 异步发起拉起充值界面
    public void rechargeAsync(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExtInfo,
                              PayListener listener) {
        // Runs on the handler's looper for what 3 and mirrors buyGoodsAsync, using an
        // APMidasGameRequest that carries saveValue; resData is assigned even when null.
        BuyTypeHelper.report("recharge");
        if (d.m().d() == null) {
            Logger2.warn("YSDK_PAY", "YSDK Activity is null");
            com.tencent.ysdk.shell.framework.n.a_2.h();
            return;
        }

        com.tencent.ysdk.shell.framework.n.a_2.n();

        UserLoginRet loginRet = LoginManager.getInstance().getLastLoginRet();
        Logger2.debug("YSDK_PAY", loginRet.toString());

        // 检测云游戏支付环境

        PayCheckResult checkRet = checkCloudPayEnv(loginRet);
        if (checkRet.code != 0) {
            showCloudPayError("" + checkRet.code + "");
            PayRet myRet = new PayRet();
            myRet.payState = -1;
            myRet.ret = 1;
            myRet.flag = checkRet.code;
            myRet.msg = checkRet.message;
            myRet.platform = loginRet.platform;
            myRet.ysdkExtInfo = ysdkExtInfo;
            postPayResult(listener, myRet);
            ErrorReporter.reportPayRet(myRet);
            return;
        }

        if (loginRet.ret == 0 && loginRet.flag == 0) {
            APMidasBaseRequest request = new APMidasGameRequest();
            fillSessionInfo(loginRet, request);

            request.zoneId = zoneId;
            request.isCanChange = isCanChange;
            request.saveValue = saveValue;
            request.resData = resData;

            if (SdkConfig.isCloudPay()) {
                CloudPayLauncher.getInstance().launchPay(request, new MidasCallback(ysdkExtInfo, listener));
            } else {
                // 拉取充值界面
                APMidasPayAPI.launchPay(d.m().d(), request, new MidasCallback(ysdkExtInfo, listener));
            }

        } else {
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "recharge check login record invalid;" + loginRet.msg;
            ret.platform = loginRet.platform;
            ret.ysdkExtInfo = ysdkExtInfo;
            postPayResult(listener, ret);
        }

        HashMap map = new HashMap();
        map.put("zoneId", zoneId);
        map.put("saveValue", saveValue);

        // Reached after both the launch branch and the invalid-login branch, but not after a
        // failed environment check.
        reportRecharge(loginRet.flag, loginRet.msg, map, System.currentTimeMillis(), ReportType.Click, "");
    }

    /**
     * Called by fetchOrderId only after the order id and cloud session have been stored in
     * SdkConfig.
     */
    public interface OrderIdCallback {
        void onOrderIdReady(String orderId);
    }

    /**
     * Payload for what 4; PayHandler checks its type before use.
     */
    public class BuyGoodsParam {
        public PayBuyGoodsPara para;
        public PayListener listener = null;
    }

    /**
     * Payload for what 3; sendRecharge assigns every field, so these defaults are overwritten on
     * that path.
     */
    public class RechargeParam {
        public String zoneId = "";
        public String saveValue = "";
        public boolean isCanChange = true;
        public byte[] resData = null;
        public String ysdkExt = "";
        public PayListener listener = null;
    }

    /**
     * Result of checkCloudPayEnv; code 0 means continue, and any other code is copied into
     * PayRet.flag.
     */
    public static class PayCheckResult {
        public int code;
        public String message;

        public PayCheckResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Payload for what 2, carried from postPayResult to notifyPayAsync.
     */
    public class NotifyPayParam {
        public PayListener listener = null;
        public PayRet ret = null;
    }

    /**
     * Dispatches on msg.what. A payload of the wrong type is logged and reported as YSDK_Pay_Error
     * with no listener call, and what values other than 1 to 4 are ignored.
     */
    public class PayHandler extends Handler {

        public PayHandler(final Looper looper) {
            super(looper);
        }

        // what: 1 init, 2 notify, 3 recharge, 4 buy goods
        @Override
        public void handleMessage(Message msg) {
            Object obj;
            String errorMsg = null;

            int msgType = msg.what;
            switch (msgType) {
                case 1:
                    obj = msg.obj;
                    if (obj instanceof UserLoginRet) {
                        UserLoginRet args = (UserLoginRet) obj;
                        PayModule.this.initPayModule(args);
                    } else {
                        errorMsg = "initPayAsync is bad";
                        Logger2.warn("YSDK_PAY", "initPayAsync is bad , not instanceof UserLoginRet");
                        reportPay("YSDK_Pay_Error", -1, errorMsg, null, System.currentTimeMillis());
                    }
                    break;
                case 4:
                    obj = msg.obj;
                    if (obj instanceof PayModule.BuyGoodsParam) {
                        PayModule.BuyGoodsParam args = (PayModule.BuyGoodsParam) obj;
                        PayModule.this.buyGoodsAsync(args.para, args.listener);
                    } else {
                        errorMsg = "BuyGoodsPara is bad";
                        Logger2.warn("YSDK_PAY", "BuyGoodsPara is bad , not instanceof BuyGoodsPara");
                        reportPay("YSDK_Pay_Error", -1, errorMsg, null, System.currentTimeMillis());
                    }
                    break;
                case 3:
                    obj = msg.obj;
                    if (obj instanceof PayModule.RechargeParam) {
                        PayModule.RechargeParam args = (PayModule.RechargeParam) obj;
                        PayModule.this.rechargeAsync(args.zoneId, args.saveValue, args.isCanChange, args.resData, args.ysdkExt, args.listener);
                    } else {
                        errorMsg = "RechargePara is bad";
                        Logger2.warn("YSDK_PAY", "RechargePara is bad , not instanceof RechargePara");
                        reportPay("YSDK_Pay_Error", -1, errorMsg, null, System.currentTimeMillis());
                    }
                    break;
                case 2:
                    obj = msg.obj;
                    if (obj instanceof PayModule.NotifyPayParam) {
                        PayModule.NotifyPayParam args = (PayModule.NotifyPayParam) obj;
                        PayModule.this.notifyPayAsync(args.listener, args.ret);
                    } else {
                        errorMsg = "NotifyPayPara is bad";
                        Logger2.warn("YSDK_PAY", "NotifyPayPara is bad , not instanceof NotifyPayPara");
                        reportPay("YSDK_Pay_Error", -1, errorMsg, null, System.currentTimeMillis());
                    }
                    break;
            }
        }
    }

    /**
     * Posts what 1 only for a non-null record with ret 0 and flag 0, so a failed login never
     * initialises Midas.
     */
    public class LoginListener implements app.user.LoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            if (loginRet != null && loginRet.ret == 0 && loginRet.flag == 0) {
                Logger2.debug("YSDK_PAY", "PayModule init start");
                Message msg = Message.obtain(handler, 1, loginRet);
                handler.sendMessage(msg);
                Logger2.debug("YSDK_PAY", "PayModule init end");
            }
        }
    }

    /**
     * Converts a Midas result into a PayRet for the listener and then reports it. resultCode 0
     * gives ret 0, flag 0 and an afterPay local broadcast; any other code gives ret 1 and an
     * afterPayFailed broadcast. For example, resultCode 2 with message "cancel" gives flag 4001,
     * msg "cancel;code:2" and event YSDK_Pay_Cancel; 3 maps to 4002, and other codes are used as
     * the flag unchanged.
     */
    public class MidasCallback implements IAPMidasPayCallBack {
        public PayListener listener;
        public String ysdkExt = "";

        public MidasCallback(String ysdkExt, PayListener listener) {
            this.listener = listener;
            this.ysdkExt = ysdkExt;
        }

        @Override
        public void MidasPayCallBack(APMidasResponse response) {
            Logger2.debug("YSDK_PAY", "response");
            PayRet ret = new PayRet();
            ret.platform = LoginManager.getInstance().getLastLoginRet().platform;
            String payErrorCode = null;

            // A null response gives flag -1 and payErrorCode "-2", leaves the pay fields at PayRet
            // defaults, and is reported as YSDK_Pay_Fail.
            if (response == null) {
                Logger2.warn("APMidasResponse is null");
                ret.ret = 1;
                ret.flag = -1;
                ret.msg = "APMidasResponse is null";
                payErrorCode = String.valueOf(-2);
            } else {
                Logger2.debug("YSDK_PAY", "APMidasResponse\nresultCode = " + response.resultCode + "\npayChannel = " + response.payChannel + "\npayState = " + response.payState + "\nproviderState = " + response.provideState + "\nsavetype = " + response.extendInfo);
                payErrorCode = String.valueOf(response.resultCode);

                if (response.resultCode == 0) {
                    ret.ret = 0;
                    ret.flag = 0;
                    ret.msg = response.resultMsg;
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
                        intent.putExtra("pay_scene", "afterPay");
                        intent.putExtra("pay_errorcode", String.valueOf(response.resultCode));
                        // A broadcast failure is reported through ErrorReporter and does not stop
                        // the PayRet from being delivered.
                        LocalBroadcast.getInstance(d.m().g()).sendBroadcast(intent);
                    } catch (Exception e) {
                        ErrorReporter.reportException(null, e);
                    }
                } else {
                    ret.ret = 1;
                    if (2 == response.resultCode) {
                        ret.flag = 4001;
                    } else if (3 == response.resultCode) {
                        ret.flag = 4002;
                    } else {
                        ret.flag = response.resultCode;
                    }
                    ret.msg = response.resultMsg + ";code:" + response.resultCode;
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
                        intent.putExtra("pay_scene", "afterPayFailed");
                        intent.putExtra("pay_errorcode", String.valueOf(response.resultCode));
                        LocalBroadcast.getInstance(d.m().g()).sendBroadcast(intent);
                    } catch (Exception e) {
                        ErrorReporter.reportException(null, e);
                    }
                }

                // Copied for every non-null response, on success and on failure alike.
                ret.payChannel = response.payChannel;
                ret.realSaveNum = response.realSaveNum;
                ret.payState = response.payState;
                ret.provideState = response.provideState;
                ret.extendInfo = response.extendInfo;
                ret.payReserve1 = response.payReserve1;
                ret.payReserve2 = response.payReserve2;
                ret.payReserve3 = response.payReserve3;
            }

            ret.ysdkExtInfo = ysdkExt;

            // The listener is notified through the handler before the reports below are sent.
            postPayResult(listener, ret);
            if (d.m().w() && ret.flag != 0) {
                Logger2.warn("YSDK_PAY", ret.toString());
                com.tencent.ysdk.shell.framework.n.a_2.f();
            }

            final String eventId;

            HashMap eventParams = new HashMap();
            eventParams.put("payChannel", String.valueOf(ret.payChannel));
            eventParams.put("saveValue", String.valueOf(ret.realSaveNum));
            eventParams.put("payState", String.valueOf(ret.payState));
            eventParams.put("extendInfo", ret.extendInfo);
            eventParams.put("provideState", String.valueOf(ret.provideState));
            eventParams.put("payErrorCode", payErrorCode);

            // reportEventSimple receives no parameter map; eventParams goes only to reportPay
            // below.
            ErrorReporter.reportEventSimple(ret.flag, ret.msg, null, System.currentTimeMillis(), ReportType.Default, "");

            if (response != null) {
                if (response.resultCode == 0) {
                    eventId = "YSDK_Pay_Success";
                } else if (response.resultCode == 2) {
                    eventId = "YSDK_Pay_Cancel";
                    eventParams.put("event_type", ReportType.Click.getCode());
                } else {
                    eventId = "YSDK_Pay_Fail";
                }
            } else {
                eventId = "YSDK_Pay_Fail";

            }
            reportPay(eventId, ret.flag, ret.msg, eventParams, System.currentTimeMillis());
        }

        /**
         * Answers the need-login case with flag 3100, the same flag the async paths use for an
         * invalid login record, and reports it as YSDK_Pay_Fail.
         */
        @Override
        public void MidasPayNeedLogin() {
            Log.i("YSDK_PAY", "UnipayNeedLogin");
            PayRet ret = new PayRet();
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "MidasPayNeedLogin";
            ret.platform = LoginManager.getInstance().getLastLoginRet().platform;
            ret.ysdkExtInfo = ysdkExt;
            postPayResult(listener, ret);
            ErrorReporter.reportEventSimple(ret.flag, ret.msg, null, System.currentTimeMillis(), ReportType.Default, "");
            reportPay("YSDK_Pay_Fail", ret.flag, ret.msg, null, System.currentTimeMillis());
        }
    }
}
