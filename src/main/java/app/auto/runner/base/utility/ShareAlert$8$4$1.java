package app.auto.runner.base.utility;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public class ShareAlert$8$4$1 implements Handler.Callback {
    public final ShareAlert$8$4 this$1;

    public ShareAlert$8$4$1(ShareAlert$8$4 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Posted to the main looper so the relabel runs on the UI thread.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        this.this$1.this$0.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("\u5b8c\u6210");
        return false;
    }
}
