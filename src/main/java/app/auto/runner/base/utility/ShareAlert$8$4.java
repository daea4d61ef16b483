package app.auto.runner.base.utility;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.auto.runner.base.intf.FunCallback;

public class ShareAlert$8$4 extends FunCallback {
    public final ShareAlert$8 this$0;

    public ShareAlert$8$4(ShareAlert$8 this$0) {
        this.this$0 = this$0;
    }

    /**
     * A "posi_click" broadcast works like tapping the positive button: the label is changed if it
     * still shows the edit label, and edit mode is toggled either way.
     */
    @Override
    public void onCallback(Object cbk, Object param) {
        super.onCallback(cbk, param);
        String s = this.this$0.alert.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
        if (!TextUtils.isEmpty(s) && s.equals("\u7f16\u8f91")) {
            new Handler(Looper.getMainLooper(), new ShareAlert$8$4$1(this)).sendEmptyMessage(0);
        }
        this.this$0.alert.onEditDoubleClick(this.this$0.val$editText);
    }
}
