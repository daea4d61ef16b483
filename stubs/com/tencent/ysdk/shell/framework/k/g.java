// Stand-in for the host services framework's response base: ret (a_5), flag (b_3) and msg (c).
package com.tencent.ysdk.shell.framework.k;

import app.sdk.impl.core.base.util.JsonHelper;

public abstract class g {
    public int a_5 = -1;
    public int b_3 = -1;
    public String c = "";

    public void a(int httpCode, JsonHelper data) {
        b(data);
    }

    /** A failed request: ret -1, the HTTP code (or -1) as flag. */
    public void a(int httpCode, String msg) {
        a_5 = -1;
        b_3 = httpCode;
        c = msg;
    }

    /** The common part of a reply: ret, flag and msg. */
    public void a(JsonHelper data) {
        a_5 = data.optInt("ret", -1);
        b_3 = data.optInt("flag", a_5);
        c = data.optString("msg", "");
    }

    public abstract void b(JsonHelper data);
}
