// Stand-in for the feedback SDK's recording check: the app may record when it holds the microphone permission.
package com.pgyersdk.util;

import android.Manifest;
import android.content.pm.PackageManager;

import com.pgyersdk.PgyerProvider;

public class RecordUtil {
    public static boolean canRecord() {
        return PgyerProvider.context != null && PgyerProvider.context.checkCallingOrSelfPermission(
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
