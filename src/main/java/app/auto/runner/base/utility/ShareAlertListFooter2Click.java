/*
 * Handles a click on the second footer button of the list dialog by passing the search box's
 * current text and the open window to the alert's addClick2Callback.
 */
package app.auto.runner.base.utility;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aliang.auto.R;

public class ShareAlertListFooter2Click implements View.OnClickListener {
    public final ListView lisView;
    public final ShareAlertShowListDialog showListDialog;

    public ShareAlertListFooter2Click(ShareAlertShowListDialog showListDialog, ListView listView) {
        this.showListDialog = showListDialog;
        this.lisView = listView;
    }

    @Override
    public void onClick(View v) {
        // The EditText R.id.edit is found in the list's parent, where ShareAlertShowListDialog
        // lays out the search row; the window passed is dialog when it is non-null, else
        // slideDialog.
        this.showListDialog.alert.addClick2Callback.onCallback(((EditText) ((View) this.lisView.getParent()).findViewById(R.id.edit)).getText().toString(), this.showListDialog.alert.dialog != null ? this.showListDialog.alert.dialog : this.showListDialog.alert.slideDialog);
    }
}
