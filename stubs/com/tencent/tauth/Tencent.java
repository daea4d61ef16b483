// Stand-in for the QQ SDK's entry point (no registry serves the QQ SDK, and the QQ app is outside). A share is
// kept as the last one handed over; its result comes back, as from the QQ app, through the Activity result that
// the host forwards to onActivityResultData: RESULT_OK completes it, RESULT_CANCELED cancels it, anything else
// is an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static Bundle lastShare;
    public static int lastShareRequest;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShareRequest = REQUEST_QQ_SHARE;
        lastShare = params;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShareRequest = REQUEST_QZONE_SHARE;
        lastShare = params;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", data == null ? "" : data.toUri(0)));
        }
        return true;
    }
}
