// Stand-in for the host services framework's config-fetch statistics: a() marks a fetch started, b() takes
// the result's figures (kept as the last result and logged; the statistics server is outside).
package com.tencent.ysdk.shell.framework.i;

import android.util.Log;

import java.util.HashMap;

public class f {
    public static volatile long started;
    public static volatile HashMap lastResult;

    public static void a() {
        started = System.currentTimeMillis();
    }

    public static void b(HashMap params) {
        lastResult = params;
        Log.i("YSDK_CONF", "config fetched in " + (System.currentTimeMillis() - started) + " ms: " + params);
    }
}
