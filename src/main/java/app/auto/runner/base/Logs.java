/*
 * Writes info messages to logcat under the single tag "Logs".
 */
package app.auto.runner.base;

import android.util.Log;

public class Logs {
    public static final String TAG = "Logs";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
