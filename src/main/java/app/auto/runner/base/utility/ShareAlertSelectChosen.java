/*
 * Runs when a value is chosen. It passes the value and the select click's text to the alert's
 * doSelectCallback, then dismisses the Dialog stored as this callback's param, which must be set
 * first.
 */
package app.auto.runner.base.utility;

import android.app.Dialog;

import app.auto.runner.base.intf.FunCallback;

public class ShareAlertSelectChosen extends FunCallback {
    public final ShareAlertSelectClick selectClick;

    public ShareAlertSelectChosen(ShareAlertSelectClick selectClick) {
        this.selectClick = selectClick;
    }

    @Override
    public void onCallback(Object cbk, Object param) {
        super.onCallback(cbk, param);
        this.selectClick.alert.doSelectCallback.onCallback(cbk, this.selectClick.text);
        ((Dialog) getParam()).dismiss();
        ((Dialog) getParam()).cancel();
    }
}
