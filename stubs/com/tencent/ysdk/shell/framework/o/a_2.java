// Stand-in for the host services framework's message-box statistics: the figures of a shown item, its clicks
// and its picture load time (logged; the statistics server is outside).
package com.tencent.ysdk.shell.framework.o;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public static Map<String, String> a(String url, String msgId, String bizId) {
        Map<String, String> info = new HashMap<>();
        info.put("url", String.valueOf(url));
        info.put("msgId", String.valueOf(msgId));
        info.put("bizId", String.valueOf(bizId));
        return info;
    }

    public static void a(Map<String, String> info, int clickType, String type) {
        Log.i("YSDK_MSGBOX", "click " + clickType + " type " + type + " " + info);
    }

    public static void a(long costMs, Map<String, String> info, String type) {
        Log.i("YSDK_MSGBOX", "picture in " + costMs + " ms type " + type + " " + info);
    }
}
