/*
 * Builds and shows the edit dialog when its message is handled, replacing any edit dialog the
 * ShareAlert still holds. Its final fields are the state that every ShareAlertEdit listener reads:
 * the click listeners, the "posi_click" receiver and the dismiss listener each get this object.
 * The receiver is registered for each dialog and is unregistered either by the dismiss listener or
 * here, when a later dialog replaces this one.
 */
package app.auto.runner.base.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.auto.AndroidInstance;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.clip.ClipUtil;

/**
 * Runs on the main looper to create the edit dialog around the layout from buildEditDialog and to
 * wire its buttons.
 */
public class ShareAlertShowEditDialog implements Handler.Callback {
    public final ShareAlert alert;
    public final Activity activity;
    public final EditText editText;
    public final boolean hintOnly;
    public final RelativeLayout layout;
    public final String negativeText;
    public final FunCallback negCallback;
    public final FunCallback posCallback;
    public final String positiveText;
    public final String shareText;

    public ShareAlertShowEditDialog(ShareAlert alert, Activity activity, RelativeLayout layout, boolean hintOnly, String shareText, String positiveText, String negativeText, EditText editText, FunCallback posCallback, FunCallback negCallback) {
        this.alert = alert;
        this.activity = activity;
        this.layout = layout;
        this.hintOnly = hintOnly;
        this.shareText = shareText;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.editText = editText;
        this.posCallback = posCallback;
        this.negCallback = negCallback;
    }

    @Override
    @SuppressLint({"ResourceType"})
    public boolean handleMessage(Message msg) {
        // Keeps at most one edit dialog per instance.
        if (this.alert.editDialog != null) {
            // Clearing the listener first keeps the old dialog's ShareAlertEditDismiss from
            // running, which could otherwise finish the Activity when closeActivityOnDismiss is
            // set.
            this.alert.editDialog.setOnDismissListener(null);
            BroadcastBuilder.remove("posi_click", this.alert.getContext());
            this.alert.editDialog.cancel();
            this.alert.editDialog.dismiss();
            this.alert.editDialog = null;
        }
        // The neutral share button gets an empty label, which AlertDialog does not show, when
        // hintOnly or cancelShare is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
                .setView(this.layout)
                .setCancelable(true)
                .setNeutralButton(((!this.hintOnly) && (!this.alert.cancelShare)) ? "\u5206\u4eab" : "", new ShareAlertEditShareClick(this))
                .setPositiveButton(this.positiveText, null);
        // A null negativeText becomes two spaces, a non-empty label, so the negative button is
        // still shown.
        this.alert.editDialog = builder
                .setNegativeButton(this.negativeText == null ? "  " : this.negativeText, null)
                .create();

        this.alert.editDialog.show();

        // The buttons only exist after show().
        this.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ShareAlertEditPositiveClick(this));
        // These listeners replace the builder's default, so the dialog closes from these buttons
        // only when their handlers dismiss it.
        this.alert.editDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ShareAlertEditNegativeClick(this));


        BroadcastBuilder.build().receive("posi_click", "", this.alert.getContext(), new ShareAlertEditPosiClickReceiver(this));
        this.alert.editDialog.setOnDismissListener(new ShareAlertEditDismiss(this));
        // With editableDirected set, the dialog starts in edit mode straight away.
        if(this.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().equals("\u7f16\u8f91") && this.alert.editableDirected){
            // performClick goes through ShareAlertEditPositiveClick, which enters edit mode and
            // relabels the button to the done label.
            this.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Clipboard text replaces the initial text only when it is non-empty.
        if(this.alert.clipboardEnabled){
            String val = AndroidInstance.get(ClipUtil.class, alert.getContext()).paste();
            if(!TextUtils.isEmpty(val)){
                this.editText.setText(val);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
