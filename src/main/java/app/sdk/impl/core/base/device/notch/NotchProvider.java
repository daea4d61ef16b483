/*
 * One way of finding the screen's notch for an Activity.
 */
package app.sdk.impl.core.base.device.notch;

import android.app.Activity;

public interface NotchProvider {
    NotchInfo getNotchInfo(Activity activity);
}
