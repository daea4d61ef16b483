// Stand-in for the feedback SDK's display helper: dp to px, handed on to the project's ScreenMetrics.
package com.pgyersdk.util;

import android.content.Context;

import app.sdk.impl.core.base.display.ScreenMetrics;

public class DisplayUtil {
    public static int dpToPx(Context context, float dp) {
        return ScreenMetrics.dpToPx(context, dp);
    }
}
