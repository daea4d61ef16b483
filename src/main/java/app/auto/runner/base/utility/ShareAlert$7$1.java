package app.auto.runner.base.utility;

import android.app.Dialog;

import app.auto.runner.base.intf.FunCallback;

public class ShareAlert$7$1 extends FunCallback {
    public final ShareAlert$7 this$1;

    public ShareAlert$7$1(ShareAlert$7 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Hands the chosen item and the edit field to doSelectCallback, then closes the list dialog
     * that was stored as this callback's param.
     */
    @Override
    public void onCallback(Object cbk, Object param) {
        super.onCallback(cbk, param);
        this.this$1.this$0.doSelectCallback.onCallback(cbk, this.this$1.val$text);
        ((Dialog) getParam()).dismiss();
        ((Dialog) getParam()).cancel();
    }
}
