// Stand-in for the feedback SDK's settings helper: keeps a value in the app's preferences for the feedback.
package com.pgyersdk.util;

import android.content.Context;

import com.pgyersdk.PgyerProvider;

public class PreferenceUtil {
    public static final String NAME = "pgyer_feedback";

    public static void put(String key, String value) {
        PgyerProvider.context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
