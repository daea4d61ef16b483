/*
 * Sends an HTTP request whose parameters come from saved preferences. Each param is toasted. Those
 * containing a brace become map entries whose values are looked up in SPrefUtil. The map then goes
 * to OkHttpClientHelper, with params[1] as the method and params[0] as the url.
 */
package app.auto.runner.func;

import android.app.Activity;
import android.view.View;

import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.action.ParamType;
import app.auto.runner.base.http.OkHttpClientHelper;
import app.auto.runner.base.intf.ValueCallback;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.task.StringFormatTask;
import app.auto.runner.base.utility.ToastUtil;

@ParamType(
        desc="服务器资源访问(http)",
        type = "域名地址 url;参数提交类型 type;参数数据类型 param:{名称 name,参数类型 type:enum{参数拼接 param,路径拼接 path};defaultvalue 测试值}"
)
public class Http extends StringFormatTask {

    @Override
    public Object run(View root, String... params) {
        // These calls need at least four params, each non-null; with fewer, run throws before any
        // request is sent.
        params[0].toString();
        params[1].toString();
        params[2].toString();
        params[3].toString();
        MapBuilder build = MapBuilder.build();
        for (String p : params) {
            ToastUtil.live((Activity) root.getContext()).toast("=== "+p);
            // Either brace alone is enough to mark a param as a placeholder.
            if(p.contains("{")||p.contains("}")){
                String key = "";
                String value = "";
                if(p.contains("@id/")){
                    // For "{@id/name}" with preference "current" set to "login", the key is "name"
                    // and the value is read from "login_name".
                    p = p.replace("{@id/","").replace("}","");
                    ToastUtil.live((Activity) root.getContext()).toast("p  "+p);
                    key = p;
                    String c = (String) SPrefUtil.getValue("current");
                    value = (String) SPrefUtil.getValue(c+ "_" +p);
                    ToastUtil.live((Activity) root.getContext()).toast("param["+0+"} "+p+" = "+value+" current "+c);

                }else {
                    // For "{token}", the key and the preference read are both "token".
                    p = p.replace("{", "").replace("}", "");
                    key = p;
                    value = (String) SPrefUtil.getValue(p);
                    ToastUtil.live((Activity) root.getContext()).toast("param["+0+"} "+p+" = "+value);
                }
                // A missing preference comes back as "", so it is sent as an empty value.
                build.add(key,value+"");
            }
        }
        // params[0] is the url and params[1] the method ("get" or "post"); the reply is toasted
        OkHttpClientHelper.call(params[1], params[0], build, new ValueCallback().setIsdefault(true));
        return null;
    }


}
