/*
 * Dialog button listener that sends showEditDialog.shareText as text/plain through the system
 * chooser, started from the stored activity. Exceptions from starting it are swallowed and the
 * dialog is then dismissed. A null chooser returns early and skips the dismiss calls.
 */
package app.auto.runner.base.utility;

import android.content.DialogInterface;
import android.content.Intent;

public class ShareAlertEditShareClick implements DialogInterface.OnClickListener {
    public final ShareAlertShowEditDialog showEditDialog;

    public ShareAlertEditShareClick(ShareAlertShowEditDialog showEditDialog) {
        this.showEditDialog = showEditDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        Intent shareIntent = new Intent();
        // 分享文本
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.showEditDialog.shareText);
        shareIntent.setType("text/plain");
        // 调用系统的分享方法
        try {
            Intent chooserIntent = Intent.createChooser(shareIntent, "\u9009\u62e9\u5206\u4eab\u9014\u5f84");
            if (chooserIntent == null) {
                return;
            }
            this.showEditDialog.activity.startActivity(chooserIntent);
        } catch (Exception e) {
        }
        dialog.dismiss();
        dialog.cancel();
    }
}
