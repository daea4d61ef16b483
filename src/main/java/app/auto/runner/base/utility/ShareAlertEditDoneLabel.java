/*
 * Main-looper Handler callback that changes the edit dialog's positive button to a fixed second
 * label. ShareAlertEditPosiClickReceiver posts it when it finds the edit label on that button.
 */
package app.auto.runner.base.utility;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public class ShareAlertEditDoneLabel implements Handler.Callback {
    public final ShareAlertEditPosiClickReceiver receiver;

    public ShareAlertEditDoneLabel(ShareAlertEditPosiClickReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        this.receiver.showEditDialog.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("\u5b8c\u6210");
        return false;
    }
}
