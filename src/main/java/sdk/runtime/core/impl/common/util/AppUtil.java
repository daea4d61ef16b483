package sdk.runtime.core.impl.common.util;

public class AppUtil {
    /** The app id as the server takes it: trimmed, "" for none. */
    public static String formatAppId(String appId) {
        return appId == null ? "" : appId.trim();
    }
}
