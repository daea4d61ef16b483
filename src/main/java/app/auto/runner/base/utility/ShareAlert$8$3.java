package app.auto.runner.base.utility;

import android.view.View;

public class ShareAlert$8$3 implements View.OnClickListener {
    public final ShareAlert$8 this$0;

    public ShareAlert$8$3(ShareAlert$8 this$0) {
        this.this$0 = this$0;
    }

    /**
     * Without negCallback nothing happens and the dialog stays open. Otherwise the callback runs
     * and the dialog closes.
     */
    @Override
    public void onClick(View v) {
        if (this.this$0.val$negCallback == null) {
            return;
        }
        this.this$0.val$negCallback.simpleRun(this.this$0.val$negCallback.getParam());
        this.this$0.val$negCallback.onCallback(this.this$0.alert.editDialog, this.this$0.val$editText);
        this.this$0.alert.editDialog.dismiss();
        this.this$0.alert.editDialog.cancel();
    }
}
