// Stand-in for the host services framework's HTTP request base: a path on the server named by the setting
// YSDK_SERVER_URL, a body (c_3; a body makes it a POST) and the common query parameters.
package com.tencent.ysdk.shell.framework.k;

import app.sdk.impl.core.base.util.JsonHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

public abstract class f {
    private final String path;
    public byte[] c_3;

    public f(String path) {
        this.path = path;
    }

    /** The request's address: server + path. */
    public String a() {
        return d.m().serverUrl() + path;
    }

    /** The common query parameters, each led by '&'. */
    public String b(ePlatform platform, String openId) throws Exception {
        return "&platform=" + platform.val()
                + "&openid=" + URLEncoder.encode(openId == null ? "" : openId, "UTF-8")
                + "&version=" + URLEncoder.encode(d.m().s(), "UTF-8")
                + "&timestamp=" + System.currentTimeMillis() / 1000;
    }

    public void a(HttpURLConnection conn) {
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
    }

    public abstract String d();

    /** The server answered with a JSON body. */
    public abstract void a(int httpCode, JsonHelper data);

    /** No usable answer: a transport error, an HTTP error or a body that is no JSON. */
    public abstract void a(int httpCode, String msg);
}
