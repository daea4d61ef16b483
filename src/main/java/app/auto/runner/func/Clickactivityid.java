/*
 * Clicks a view on a running activity. The activity class is the app package plus ".Activity."
 * plus params[0], its live instance comes from ActivityStack, and params[1] names the R.id of the
 * view to click.
 */
package app.auto.runner.func;

import android.app.Activity;
import android.view.View;

import app.auto.runner.base.ActivityStack;
import app.auto.runner.base.RRes;
import app.auto.runner.base.action.ParamType;
import app.auto.runner.base.framework.Init;
import app.auto.runner.base.task.StringFormatTask;

@ParamType(
        desc="点击界面指定视图组件",
        type = "ActivitySimpleName simplename;R.id.xxx id"
)
public class Clickactivityid extends StringFormatTask {

    @Override
    public Object run(View root, String... params) {
        try {
            Class activity = Class.forName(Init.context.getPackageName()+".Activity."+params[0].toString());
            Activity activity1 = ActivityStack.getInstance().findActivityByClass(activity);
            View view = activity1.findViewById(RRes.get("R.id." + params[1].toString()).getAndroidValue());
            view.performClick();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded is only logged; no click happens and run still returns
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
