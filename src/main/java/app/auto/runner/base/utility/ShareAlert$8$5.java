package app.auto.runner.base.utility;

import android.app.Activity;
import android.content.DialogInterface;

import app.auto.runner.base.BroadcastBuilder;

public class ShareAlert$8$5 implements DialogInterface.OnDismissListener {
    public final ShareAlert$8 this$0;

    public ShareAlert$8$5(ShareAlert$8 this$0) {
        this.this$0 = this$0;
    }

    /**
     * Unregisters the "posi_click" receiver that was registered when the dialog was shown, so
     * later broadcasts no longer reach this closed dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        BroadcastBuilder.remove("posi_click", this.this$0.alert.getContext());
        if(this.this$0.alert.closeActivityOnDismiss){
            ((Activity)this.this$0.alert.getContext()).finish();
        }
    }
}
