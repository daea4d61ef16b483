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
public class ShareAlert$8 implements Handler.Callback {
    public final ShareAlert alert;
    public final Activity val$activity;
    public final EditText val$editText;
    public final boolean val$hintOnly;
    public final RelativeLayout val$layout;
    public final String val$negativeText;
    public final FunCallback val$negCallback;
    public final FunCallback val$posCallback;
    public final String val$positiveText;
    public final String val$shareText;

    public ShareAlert$8(ShareAlert alert, Activity activity, RelativeLayout relativeLayout, boolean z, String str, String str2, String str3, EditText editText, FunCallback funCallback, FunCallback funCallback2) {
        this.alert = alert;
        this.val$activity = activity;
        this.val$layout = relativeLayout;
        this.val$hintOnly = z;
        this.val$shareText = str;
        this.val$positiveText = str2;
        this.val$negativeText = str3;
        this.val$editText = editText;
        this.val$posCallback = funCallback;
        this.val$negCallback = funCallback2;
    }

    @Override
    @SuppressLint({"ResourceType"})
    public boolean handleMessage(Message msg) {
        // Keeps at most one edit dialog per instance.
        if (this.alert.editDialog != null) {
            this.alert.editDialog.setOnDismissListener(null);
            BroadcastBuilder.remove("posi_click", this.alert.getContext());
            this.alert.editDialog.cancel();
            this.alert.editDialog.dismiss();
            this.alert.editDialog = null;
        }
        AlertDialog.Builder ssss = new AlertDialog.Builder(this.val$activity)
                .setView(this.val$layout)
                .setCancelable(true)
                .setNeutralButton(((!this.val$hintOnly) && (!this.alert.cancelShare)) ? "\u5206\u4eab" : "", new ShareAlert$8$1(this))
                .setPositiveButton(this.val$positiveText, null);
        this.alert.editDialog = ssss
                .setNegativeButton(this.val$negativeText == null ? "  " : this.val$negativeText, null)
                .create();

        this.alert.editDialog.show();

        // The buttons only exist after show().
        this.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ShareAlert$8$2(this));
        this.alert.editDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ShareAlert$8$3(this));


        BroadcastBuilder.build().receive("posi_click", "", this.alert.getContext(), new ShareAlert$8$4(this));
        this.alert.editDialog.setOnDismissListener(new ShareAlert$8$5(this));
        // With editableDirected set, the dialog starts in edit mode straight away.
        if(this.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().equals("\u7f16\u8f91") && this.alert.editableDirected){
            this.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Clipboard text replaces the initial text only when it is non-empty.
        if(this.alert.clipboardEnabled){
            String val = AndroidInstance.get(ClipUtil.class, alert.getContext()).paste();
            if(!TextUtils.isEmpty(val)){
                this.val$editText.setText(val);
            }
        }
        return false;
    }
}
