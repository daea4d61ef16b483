/*
 * Returns the device id that TelephonyManager reports for the root view's context, and reads no
 * parameters. The with override only delegates to StringFormatTask.
 */
package app.auto.runner.func;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import app.auto.runner.base.action.ParamType;
import app.auto.runner.base.task.StringFormatTask;

@ParamType(
        desc="获取手机imei",
        type = ""
)
public class Getimei extends StringFormatTask {


    @Override
    public Object run(View root, String... params) {
        TelephonyManager telephonyManager = (TelephonyManager) root.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The caller receives whatever getDeviceId yields, which can be null when no id is
        // available.
        return telephonyManager.getDeviceId();
    }

    @Override
    public StringFormatTask with(Activity activity) {
        return super.with(activity);
    }
}
