/*
 * Supplies the primary notch provider and turns on per-side handling, so when idle is false the
 * icon is kept clear only on the notch's side instead of being clamped symmetrically.
 */
package app.floating.intercept;

import app.sdk.impl.core.base.device.notch.NotchProvider;
import app.sdk.impl.core.base.device.notch.NotchProviders;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.d;

public class NotchIconViewInterceptor extends AbstractIconViewInterceptor {
    public NotchIconViewInterceptor(@NonNull d framework) {
        super(framework);
    }

    @Override
    public NotchProvider getNotchProvider() {
        return NotchProviders.getPrimaryProvider();
    }

    @Override
    public boolean shouldSkipNotch() {
        return true;
    }
}
