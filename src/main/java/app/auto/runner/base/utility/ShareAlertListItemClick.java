/*
 * Forwards a row click in the list dialog to the callback given to ShareAlertShowListDialog, along
 * with the clicked item and its position.
 */
package app.auto.runner.base.utility;

import android.view.View;
import android.widget.AdapterView;

public class ShareAlertListItemClick implements AdapterView.OnItemClickListener {
    public final ShareAlertShowListDialog showListDialog;

    public ShareAlertListItemClick(ShareAlertShowListDialog showListDialog) {
        this.showListDialog = showListDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object txt = adapterView.getItemAtPosition(position);
        // Without a callback, a click does nothing. Otherwise setParam first hands over the open
        // window (dialog if non-null, else slideDialog), and onCallback runs after that.
        if (this.showListDialog.callback != null) {
            this.showListDialog.callback.setParam(this.showListDialog.alert.dialog != null ? this.showListDialog.alert.dialog : this.showListDialog.alert.slideDialog);
            this.showListDialog.callback.onCallback(txt, position);
        }
    }
}
