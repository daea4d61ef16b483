/*
 * Checks whether a text view on a running activity is empty. run builds the activity class name
 * from the app package, ".Activity." and params[0], finds the live instance on ActivityStack, and
 * looks up the view by the R.id name in params[1].
 */
package app.auto.runner.func;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.auto.runner.base.ActivityStack;
import app.auto.runner.base.RRes;
import app.auto.runner.base.action.ParamType;
import app.auto.runner.base.framework.Init;
import app.auto.runner.base.task.StringFormatTask;
import app.auto.runner.base.utility.ToastUtil;

@ParamType(
        desc="点击界面指定视图组件",
        type = "ActivitySimpleName simplename;R.id.xxx id"
)
public class Checknotnull extends StringFormatTask {

    /**
     * True means the text is null or empty, that is, the check failed.
     */
    public static boolean check(TextView editText) {
        if (TextUtils.isEmpty(editText.getText())) {
            return true;
        }
        return false;
    }


    @Override
    public Object run(View root, String... params) {
        try {
            // For package app.demo and params[0] "Login", the class loaded is
            // app.demo.Activity.Login.
            Class activity = Class.forName(Init.context.getPackageName()+".Activity."+params[0].toString());
            Activity activity1 = ActivityStack.getInstance().findActivityByClass(activity);
            // params[1] is a bare id name, so "name" becomes "R.id.name" before RRes turns it into
            // the resource id; the view must be a TextView for the cast.
            TextView editText = (TextView) activity1.findViewById(RRes.get("R.id." + params[1].toString()).getAndroidValue());
            // Empty text shows params[1] as a toast and returns TRUE; a missing class also
            // returns TRUE; non-empty text returns FALSE.
            if (TextUtils.isEmpty(editText.getText())) {
                ToastUtil.live(ActivityStack.getInstance().findActivityByClass(activity)).toast(params[1]);
                return Boolean.TRUE;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return Boolean.TRUE;
        }
        return Boolean.FALSE;

    }
}
