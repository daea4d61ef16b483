package app.auto.runner.base.utility;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aliang.auto.R;

public class ShareAlert$13$1 implements View.OnClickListener {
    public final ListView lisView;
    public final ShareAlert$13 this$1;

    public ShareAlert$13$1(ShareAlert$13 this$1, ListView listView) {
        this.this$1 = this$1;
        this.lisView = listView;
    }

    /**
     * With the search box empty, this closes whichever dialog is in use. Otherwise it only clears
     * the text, which brings the list back to every item.
     */
    @Override
    public void onClick(View v) {
        if (((EditText) ((View) this.lisView.getParent()).findViewById(R.id.edit)).getText().toString().equals("")) {
            if (this.this$1.this$0.slideOrPop) {
                this.this$1.this$0.slideDialog.dismiss();
            } else {
                this.this$1.this$0.dialog.dismiss();
                this.this$1.this$0.dialog.cancel();
            }
        } else {
            ((EditText) ((View) this.lisView.getParent()).findViewById(R.id.edit)).setText("");
        }
    }
}
