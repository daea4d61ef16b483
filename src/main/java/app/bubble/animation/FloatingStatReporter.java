/*
 * Sends the floating icon's final position as one stat event, "YSDK_ICON_POSITION", with the open
 * id and x and y as string parameters.
 */
package app.bubble.animation;

import java.util.HashMap;
import java.util.Map;

import app.stat.report.StatReporter;

/** Reports where the player left the floating icon. */
public class FloatingStatReporter {
    public static void report(String openId, int x, int y) {
        Map<String, String> params = new HashMap<>();
        // A null openId is sent as the text "null" rather than being left out.
        params.put("openid", String.valueOf(openId));
        params.put("x", String.valueOf(x));
        params.put("y", String.valueOf(y));
        StatReporter.report("YSDK_ICON_POSITION", 0, "icon position", params);
    }
}
