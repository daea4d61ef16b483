package app.sdk.impl.core.base.device;

import android.content.Context;
import android.provider.Settings;

import com.tencent.ysdk.shell.framework.d;

public class DeviceInfo2 {
    /** Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The device's id (Android id), "" before the host has a context. */
    public static String h() {
        Context context = d.m().g();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
