/*
 * Closes the activity that hosts the given root view; the view's context must be an Activity, or
 * the cast fails.
 */
package app.auto.runner.func;

import android.app.Activity;
import android.view.View;

import app.auto.runner.base.action.ParamType;
import app.auto.runner.base.task.StringFormatTask;

@ParamType(
        desc="关闭窗口",
        type = ""
)
public class Finish extends StringFormatTask {
    @Override
    public Object run(View root, String... params) {
        final Activity activity = (Activity) root.getContext();
        activity.finish();
        return null;
    }
}
