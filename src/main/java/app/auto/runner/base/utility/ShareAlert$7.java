package app.auto.runner.base.utility;

import android.view.View;
import android.widget.EditText;

import app.auto.AndroidInstance;

import java.util.Arrays;

public class ShareAlert$7 implements View.OnClickListener {
    public final EditText val$text;
    public final ShareAlert this$0;

    public ShareAlert$7(ShareAlert this$0, EditText editText) {
        this.this$0 = this$0;
        this.val$text = editText;
    }

    /**
     * A fresh instance is used, so the type list keeps its own models and does not add to this
     * dialog's lists.
     */
    @Override
    public void onClick(View view) {
        ShareAlert dialogUtil = AndroidInstance.get(ShareAlert.class, this.this$0.getContext());
        dialogUtil.listAlert(Arrays.asList("\u6574\u578b", "\u6d6e\u70b9", "\u4e0a\u4f20", "\u65e5\u671f"), new ShareAlert$7$1(this));
    }
}
