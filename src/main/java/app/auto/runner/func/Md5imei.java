/*
 * Reads the device id from TelephonyManager and returns its MD5Util digest; the id comes from the
 * device, not from params.
 */
package app.auto.runner.func;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import app.auto.runner.base.MD5Util;
import app.auto.runner.base.action.ParamType;
import app.auto.runner.base.task.StringFormatTask;

@ParamType(
        desc="获取MD5后的手机imei值",
        type = "手机全球唯一sn码 imei"
)
public class Md5imei extends StringFormatTask {


    @Override
    public Object run(View root, String... params) {
        TelephonyManager telephonyManager = (TelephonyManager) root.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The digest depends only on this id, so repeated calls on one device give the same
        // result.
        String imei = telephonyManager.getDeviceId();
        return MD5Util.encrypt(imei);
    }

    @Override
    public StringFormatTask with(Activity activity) {
        return super.with(activity);
    }
}
