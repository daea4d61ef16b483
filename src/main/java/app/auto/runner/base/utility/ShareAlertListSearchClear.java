/*
 * Clear control for the list dialog's search box, found by id edit in the list view's parent. If
 * the search text is already empty, a tap closes the list dialog: slideDialog when slideOrPop is
 * true, dialog otherwise. If not, the tap only clears the text, so one tap clears the search and
 * the next tap closes.
 */
package app.auto.runner.base.utility;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aliang.auto.R;

public class ShareAlertListSearchClear implements View.OnClickListener {
    public final ListView lisView;
    public final ShareAlertShowListDialog showListDialog;

    public ShareAlertListSearchClear(ShareAlertShowListDialog showListDialog, ListView listView) {
        this.showListDialog = showListDialog;
        this.lisView = listView;
    }

    @Override
    public void onClick(View v) {
        if (((EditText) ((View) this.lisView.getParent()).findViewById(R.id.edit)).getText().toString().equals("")) {
            if (this.showListDialog.alert.slideOrPop) {
                this.showListDialog.alert.slideDialog.dismiss();
            } else {
                this.showListDialog.alert.dialog.dismiss();
                this.showListDialog.alert.dialog.cancel();
            }
        } else {
            ((EditText) ((View) this.lisView.getParent()).findViewById(R.id.edit)).setText("");
        }
    }
}
