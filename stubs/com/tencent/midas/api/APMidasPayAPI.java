// Stand-in for the payment SDK (a billing service: not rebuilt, not served by any registry). It keeps what it is
// given and answers every launchPay with "not paid"; only a test's own call to answerNextPay sets another answer,
// for the next payment only. A request without an open id asks the caller to log in.
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
    public static final int NOT_PAID = -1;
    public static String env = "release";
    public static boolean logEnable;
    public static Class<?> logCallback;
    public static APMidasBaseRequest initRequest;
    public static APMidasBaseRequest lastRequest;
    private static APMidasResponse nextAnswer;

    public static void init(Activity activity, APMidasBaseRequest request) {
        initRequest = request;
    }

    public static String getMidasPluginVersion() {
        return "stand-in";
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setEnv(String mode) {
        env = mode;
    }

    public static void setLogCallback(Class<?> callback) {
        logCallback = callback;
    }

    /** For tests only: the answer to the next launchPay. */
    public static synchronized void answerNextPay(APMidasResponse answer) {
        nextAnswer = answer;
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callback) {
        lastRequest = request;
        if (request.openId == null || request.openId.isEmpty()) {
            callback.MidasPayNeedLogin();
            return;
        }
        APMidasResponse answer;
        synchronized (APMidasPayAPI.class) {
            answer = nextAnswer;
            nextAnswer = null;
        }
        if (answer == null) {
            answer = new APMidasResponse();
            answer.resultCode = NOT_PAID;
            answer.resultMsg = "not paid";
        }
        callback.MidasPayCallBack(answer);
    }
}
