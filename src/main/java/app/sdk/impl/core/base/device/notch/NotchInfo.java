package app.sdk.impl.core.base.device.notch;

import android.graphics.Rect;

/** Where the screen's notch is, in screen pixels; an empty rectangle is no notch. */
public class NotchInfo {
    private final Rect bounds;

    public NotchInfo(Rect bounds) {
        this.bounds = bounds;
    }

    public boolean hasNotch() {
        return !bounds.isEmpty();
    }

    public Rect getBounds() {
        return bounds;
    }
}
