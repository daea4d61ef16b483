/*
 * Handles the edit dialog's negative button, reading the callback, dialog and field from the
 * shared ShareAlertShowEditDialog.
 */
package app.auto.runner.base.utility;

import android.view.View;

public class ShareAlertEditNegativeClick implements View.OnClickListener {
    public final ShareAlertShowEditDialog showEditDialog;

    public ShareAlertEditNegativeClick(ShareAlertShowEditDialog showEditDialog) {
        this.showEditDialog = showEditDialog;
    }

    /**
     * Without negCallback nothing happens and the dialog stays open. Otherwise the callback runs
     * and the dialog closes.
     */
    @Override
    public void onClick(View v) {
        if (this.showEditDialog.negCallback == null) {
            return;
        }
        // simpleRun gets the callback's own param before onCallback gets the dialog and the edit
        // field.
        this.showEditDialog.negCallback.simpleRun(this.showEditDialog.negCallback.getParam());
        this.showEditDialog.negCallback.onCallback(this.showEditDialog.alert.editDialog, this.showEditDialog.editText);
        // Dismissing runs the ShareAlertEditDismiss listener, which unregisters the "posi_click"
        // receiver.
        this.showEditDialog.alert.editDialog.dismiss();
        this.showEditDialog.alert.editDialog.cancel();
    }
}
