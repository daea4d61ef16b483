package app.auto.runner.base.utility;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ShareAlert$8$2 implements View.OnClickListener {
    public final ShareAlert$8 this$0;

    public ShareAlert$8$2(ShareAlert$8 this$0) {
        this.this$0 = this$0;
    }

    /**
     * When the label matches the edit label, this enters edit mode and relabels the button. Any
     * other label runs posCallback with the dialog and the field, and the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        TextView btn = (TextView) v;
        String txt = btn.getText().toString();
        if (TextUtils.isEmpty(txt) || !txt.equals("\u7f16\u8f91")) {
            if (this.this$0.val$posCallback == null) {
                return;
            }
            this.this$0.val$posCallback.simpleRun(this.this$0.val$posCallback.getParam());
            this.this$0.val$posCallback.onCallback(this.this$0.alert.editDialog, this.this$0.val$editText);
            return;
        }
        this.this$0.alert.onEditDoubleClick(this.this$0.val$editText);
        btn.setText("\u5b8c\u6210");
    }
}
