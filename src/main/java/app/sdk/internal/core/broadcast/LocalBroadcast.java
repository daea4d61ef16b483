/*
 * Hands every module the same app-wide LocalBroadcastManager, so in-app senders and receivers
 * always meet on one instance.
 */
package app.sdk.internal.core.broadcast;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The modules' in-app broadcasts (androidx LocalBroadcastManager). */
public class LocalBroadcast {
    public static LocalBroadcastManager getInstance(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
