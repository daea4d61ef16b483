/*
 * When the edit dialog is dismissed, removes the "posi_click" broadcast registered for the alert's
 * context and, if the alert's closeActivityOnDismiss is set, finishes that context.
 */
package app.auto.runner.base.utility;

import android.app.Activity;
import android.content.DialogInterface;

import app.auto.runner.base.BroadcastBuilder;

public class ShareAlertEditDismiss implements DialogInterface.OnDismissListener {
    public final ShareAlertShowEditDialog showEditDialog;

    public ShareAlertEditDismiss(ShareAlertShowEditDialog showEditDialog) {
        this.showEditDialog = showEditDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        BroadcastBuilder.remove("posi_click", this.showEditDialog.alert.getContext());
        // The context must then be an Activity for the cast below to succeed.
        if(this.showEditDialog.alert.closeActivityOnDismiss){
            ((Activity)this.showEditDialog.alert.getContext()).finish();
        }
    }
}
