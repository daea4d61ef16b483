/*
 * Starts a ZXing barcode scan from an activity and reads the result back, handing the scanned text
 * to a callback. reqBarcode starts the scan, and onResult is meant for the activity's
 * onActivityResult.
 */
package com.example.arrange_busi.interact;

import android.app.Activity;
import android.content.Intent;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.FunCallback;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ZxingUtil extends AndroidInstance {
    @Override
    public AndroidInstance use(Object ctx, Object... events) {
        return null;
    }

    public static boolean onResult(int requestCode, int resultCode, Intent data, FunCallback callback) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // The callback gets only a result with contents. The return value is true whenever the
        // integrator recognizes the request, even with no contents, so callers can tell the result
        // was handled.
        if (result != null &&  result.getContents()!= null && callback != null) {
            callback.onCallback(result.getContents(), null);
        }
        return result != null;
    }

    public static void reqBarcode(Activity _this) {
        IntentIntegrator integrator = new IntentIntegrator(_this);
        // Limits scanning to one-dimensional formats, uses camera 0 and turns the beep off.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("扫描条形码");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }
}
