package app.auto.runner.base.utility;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aliang.auto.R;

public class ShareAlert$13$4 implements View.OnClickListener {
    public final ListView lisView;
    public final ShareAlert$13 this$1;

    public ShareAlert$13$4(ShareAlert$13 this$1, ListView listView) {
        this.this$1 = this$1;
        this.lisView = listView;
    }

    /**
     * Passes the search text and the open dialog (dialog when set, else the slide dialog) to the
     * second footer callback, which must be non-null.
     */
    @Override
    public void onClick(View v) {
        this.this$1.this$0.addClick2Callback.onCallback(((EditText) ((View) this.lisView.getParent()).findViewById(R.id.edit)).getText().toString(), this.this$1.this$0.dialog != null ? this.this$1.this$0.dialog : this.this$1.this$0.slideDialog);
    }
}
