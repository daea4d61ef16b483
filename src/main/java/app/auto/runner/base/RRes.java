package app.auto.runner.base;

import app.auto.runner.base.framework.Init;
import app.auto.runner.base.utility.ResUtil;

/** An id named as in code, "R.id.name", looked up in the app's resources. */
public class RRes {
    public String name;

    public static RRes get(String path) {
        RRes res = new RRes();
        res.name = path.substring(path.lastIndexOf('.') + 1);
        return res;
    }

    public int getAndroidValue() {
        return ResUtil.getId(Init.context, name);
    }
}
