/*
 * Click listener for the edit dialog's positive button that chooses its action from the button's
 * current text. With the edit label, it switches the field into edit mode and changes the label.
 * With any other text, including empty, it runs posCallback's simpleRun and then onCallback with
 * the edit dialog and the field. If posCallback is null, it does nothing.
 */
package app.auto.runner.base.utility;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ShareAlertEditPositiveClick implements View.OnClickListener {
    public final ShareAlertShowEditDialog showEditDialog;

    public ShareAlertEditPositiveClick(ShareAlertShowEditDialog showEditDialog) {
        this.showEditDialog = showEditDialog;
    }

    @Override
    public void onClick(View v) {
        TextView btn = (TextView) v;
        String txt = btn.getText().toString();
        if (TextUtils.isEmpty(txt) || !txt.equals("\u7f16\u8f91")) {
            if (this.showEditDialog.posCallback == null) {
                return;
            }
            this.showEditDialog.posCallback.simpleRun(this.showEditDialog.posCallback.getParam());
            this.showEditDialog.posCallback.onCallback(this.showEditDialog.alert.editDialog, this.showEditDialog.editText);
            return;
        }
        this.showEditDialog.alert.onEditDoubleClick(this.showEditDialog.editText);
        btn.setText("\u5b8c\u6210");
    }
}
