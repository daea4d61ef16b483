/*
 * Gives two ways of reading the same DisplayCutout, and both report an empty rectangle (no notch)
 * when there is no cutout. The primary provider returns the cutout's first bounding rectangle. The
 * secondary provider turns the first edge that has a safe inset into a band along that whole edge.
 */
package app.sdk.impl.core.base.device.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;

/**
 * The display's cutout: the primary provider gives its exact rectangle, the secondary one the whole band
 * along the edge that its safe inset keeps free.
 */
public class NotchProviders {
    private static final NotchProvider PRIMARY = new NotchProvider() {
        @Override
        public NotchInfo getNotchInfo(Activity activity) {
            DisplayCutout cutout = cutout(activity);
            Rect bounds = new Rect();
            // Only the first bounding rectangle is used, so a second cutout is not reported.
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                bounds.set(cutout.getBoundingRects().get(0));
            }
            return new NotchInfo(bounds);
        }
    };

    private static final NotchProvider SECONDARY = new NotchProvider() {
        @Override
        public NotchInfo getNotchInfo(Activity activity) {
            DisplayCutout cutout = cutout(activity);
            Rect bounds = new Rect();
            if (cutout != null) {
                android.graphics.Point size = new android.graphics.Point();
                // The real size includes the system bars, so the band covers the whole physical
                // edge.
                activity.getWindowManager().getDefaultDisplay().getRealSize(size);
                // Edges are checked in the order left, top, right, bottom, and the first nonzero
                // inset sets the band: on a 1080x2340 screen with a top inset of 80, the band is
                // (0,0)-(1080,80).
                if (cutout.getSafeInsetLeft() > 0) {
                    bounds.set(0, 0, cutout.getSafeInsetLeft(), size.y);
                } else if (cutout.getSafeInsetTop() > 0) {
                    bounds.set(0, 0, size.x, cutout.getSafeInsetTop());
                } else if (cutout.getSafeInsetRight() > 0) {
                    bounds.set(size.x - cutout.getSafeInsetRight(), 0, size.x, size.y);
                } else if (cutout.getSafeInsetBottom() > 0) {
                    bounds.set(0, size.y - cutout.getSafeInsetBottom(), size.x, size.y);
                }
            }
            return new NotchInfo(bounds);
        }
    };

    private static DisplayCutout cutout(Activity activity) {
        // Display.getCutout exists only from API 29, so older devices and a null Activity are read
        // as having no cutout.
        if (Build.VERSION.SDK_INT < 29 || activity == null) {
            return null;
        }
        return activity.getWindowManager().getDefaultDisplay().getCutout();
    }

    public static NotchProvider getPrimaryProvider() {
        return PRIMARY;
    }

    public static NotchProvider getSecondaryProvider() {
        return SECONDARY;
    }
}
