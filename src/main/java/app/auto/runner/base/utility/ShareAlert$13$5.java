package app.auto.runner.base.utility;

import android.view.View;
import android.widget.AdapterView;

public class ShareAlert$13$5 implements AdapterView.OnItemClickListener {
    public final ShareAlert$13 this$1;

    public ShareAlert$13$5(ShareAlert$13 this$1) {
        this.this$1 = this$1;
    }

    /**
     * The item comes from the adapter at that position. Before each call the callback's param is
     * set to the open dialog, so the callback can close it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object txt = adapterView.getItemAtPosition(position);
        if (this.this$1.val$callback != null) {
            this.this$1.val$callback.setParam(this.this$1.this$0.dialog != null ? this.this$1.this$0.dialog : this.this$1.this$0.slideDialog);
            this.this$1.val$callback.onCallback(txt, position);
        }
    }
}
