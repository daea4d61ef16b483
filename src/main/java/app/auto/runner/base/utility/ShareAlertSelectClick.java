/*
 * On a click, shows a list of four fixed options through a ShareAlert for the same context. The
 * choice goes to ShareAlertSelectChosen, which gets this listener and so its EditText and alert.
 */
package app.auto.runner.base.utility;

import android.view.View;
import android.widget.EditText;

import app.auto.AndroidInstance;

import java.util.Arrays;

public class ShareAlertSelectClick implements View.OnClickListener {
    public final EditText text;
    public final ShareAlert alert;

    public ShareAlertSelectClick(ShareAlert alert, EditText editText) {
        this.alert = alert;
        this.text = editText;
    }

    @Override
    public void onClick(View view) {
        ShareAlert dialogUtil = AndroidInstance.get(ShareAlert.class, this.alert.getContext());
        dialogUtil.listAlert(Arrays.asList("\u6574\u578b", "\u6d6e\u70b9", "\u4e0a\u4f20", "\u65e5\u671f"), new ShareAlertSelectChosen(this));
    }
}
