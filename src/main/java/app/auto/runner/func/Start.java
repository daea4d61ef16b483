/*
 * Launches RunActivity in the com.example.design package. It passes the text ReadFileUtil.readsd
 * returns for the path in params[0] as "stringcontent", and the path itself as "sdpath".
 */
package app.auto.runner.func;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.auto.runner.base.action.ParamType;
import app.auto.runner.base.task.StringFormatTask;
import app.auto.runner.base.utility.ReadFileUtil;

@ParamType(
        desc="启动界面",
        type = "start ui"
)
public class Start extends StringFormatTask {


    @Override
    public Object run(View root, String... params) {
        String readsd = ReadFileUtil.readsd(root.getContext(), params[0]);
        root.getContext().startActivity(new Intent().
                setClassName("com.example.design", "app.auto.designer.view.RunActivity").putExtra("stringcontent",readsd).putExtra("sdpath",params[0]));
        // run returns an empty string rather than null once the launch is requested.
        return "";
    }

    @Override
    public StringFormatTask with(Activity activity) {
        return super.with(activity);
    }
}
