/*
 * Shows params[0] as a long toast on the root view's context.
 */
package app.auto.runner.func;

import android.view.View;
import android.widget.Toast;

import app.auto.runner.base.action.ParamType;
import app.auto.runner.base.task.StringFormatTask;

@ParamType(
        desc="屏幕弹出吐司信息",
        type = "信息内容 content"
)
public class Print extends StringFormatTask {
    @Override
    public Object run(View root, String... params) {
        final StringBuilder sb = new StringBuilder("");
        // With no params the toast is still shown, with empty text, and run always returns null.
        if(params.length>0) {
            sb.append(params[0].toString());
        }
        Toast.makeText(root.getContext(), sb.toString(), Toast.LENGTH_LONG).show();
        return null;
    }
}
