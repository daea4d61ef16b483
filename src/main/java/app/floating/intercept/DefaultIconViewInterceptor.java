/*
 * Supplies the secondary notch provider and keeps per-side handling off, so in either orientation
 * the icon is clamped symmetrically whatever the idle flag says.
 */
package app.floating.intercept;

import app.sdk.impl.core.base.device.notch.NotchProvider;
import app.sdk.impl.core.base.device.notch.NotchProviders;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.d;

public class DefaultIconViewInterceptor extends AbstractIconViewInterceptor {

    public DefaultIconViewInterceptor(@NonNull d framework) {
        super(framework);
    }

    @Override
    public NotchProvider getNotchProvider() {
        return NotchProviders.getSecondaryProvider();
    }
}
