/*
 * Positive-action callback for the edit dialog. If the positive button still shows the edit label,
 * it posts ShareAlertEditDoneLabel to the main looper to change the label. In every case it then
 * toggles edit mode on the dialog's field through onEditDoubleClick.
 */
package app.auto.runner.base.utility;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.auto.runner.base.intf.FunCallback;

public class ShareAlertEditPosiClickReceiver extends FunCallback {
    public final ShareAlertShowEditDialog showEditDialog;

    public ShareAlertEditPosiClickReceiver(ShareAlertShowEditDialog showEditDialog) {
        this.showEditDialog = showEditDialog;
    }

    @Override
    public void onCallback(Object cbk, Object param) {
        super.onCallback(cbk, param);
        String s = this.showEditDialog.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
        if (!TextUtils.isEmpty(s) && s.equals("\u7f16\u8f91")) {
            new Handler(Looper.getMainLooper(), new ShareAlertEditDoneLabel(this)).sendEmptyMessage(0);
        }
        this.showEditDialog.alert.onEditDoubleClick(this.showEditDialog.editText);
    }
}
