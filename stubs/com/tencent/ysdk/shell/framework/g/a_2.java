// Stand-in for the host services framework's config store: the game's settings by key, set by the host
// (b), else from a JVM system property of the same name, else the caller's default.
package com.tencent.ysdk.shell.framework.g;

import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<>();

    public static void b(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    private static String raw(String key) {
        String v = VALUES.get(key);
        return v != null ? v : System.getProperty(key);
    }

    public static String a(String key, String def) {
        String v = raw(key);
        return v != null ? v : def;
    }

    public static boolean a(String key, boolean def) {
        String v = raw(key);
        return v != null ? Boolean.parseBoolean(v.trim()) : def;
    }

    public static int a(String key, int def) {
        try {
            String v = raw(key);
            return v != null ? Integer.parseInt(v.trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
