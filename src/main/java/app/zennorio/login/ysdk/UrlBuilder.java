package app.zennorio.login.ysdk;

import com.tencent.ysdk.shell.framework.d;

/** The login server's command address; the request's common parameters follow it. */
public class UrlBuilder {
    public static String a(String cmd) {
        return d.m().serverUrl() + "/cmd/" + cmd + "?";
    }
}
