package app.auto.runner.base.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.base.DipUtil;
import app.auto.runner.base.OneListView;
import app.auto.runner.base.intf.FunCallback;

import com.aliang.auto.R;

import java.util.List;

/**
 * Runs on the main looper to build the list dialog, wire the search box, title and footer, and
 * show the result.
 */
public class ShareAlert$13 implements Handler.Callback {
    public final ShareAlert this$0;
    public final FunCallback val$callback;
    public final List val$list;

    public ShareAlert$13(ShareAlert this$0, List list, FunCallback funCallback) {
        this.this$0 = this$0;
        this.val$list = list;
        this.val$callback = funCallback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Items from an earlier listAlert on the same instance are dropped before the new ones
        // are added.
        this.this$0.rawModel.clear();
        this.this$0.varModel.clear();
        this.this$0.rawModel.addAll(this.val$list);
        this.this$0.varModel.addAll(this.val$list);
        this.this$0.oneListView = (OneListView) AndroidInstance.get(OneListView.class, this.this$0.getContext());
        // varModel becomes the adapter model, so the search filter's in-place changes show up
        // after notifyDataSetChanged.
        this.this$0.oneListView = this.this$0.oneListView.setEmptystr(this.this$0.replaceEmpty).setDefaultClose(this.this$0.defaultClose).setModel(this.this$0.varModel).buildListViewPre(this.val$callback);
        ListView lisView = this.this$0.oneListView.getListview();
        this.this$0.oneListView.setAdapter();
        if (this.this$0.title != null) {
            ((TextView) (((View) lisView.getParent()).findViewById(R.id.tv_title))).setText(this.this$0.title);
            ((View) lisView.getParent()).findViewById(R.id.top_bar_layout).setVisibility(0);
        }
        if (this.this$0.searchEditHint != null) {
            ((EditText) (((View) lisView.getParent()).findViewById(R.id.edit))).setHint(this.this$0.searchEditHint);
        }
        if (this.this$0.listSearchEditEnabled) {
            ((View) lisView.getParent()).findViewById(R.id.clear).setOnClickListener(new ShareAlert$13$1(this, lisView));
            ((EditText) (((View) lisView.getParent()).findViewById(R.id.edit))).addTextChangedListener(new ShareAlert$13$2(this, lisView));
        } else {
            ((View) lisView.getParent()).findViewById(R.id.edit_layout).setVisibility(8);
        }
        // When the list has a parent, the dialog shows that parent container, which holds the
        // search bar, title and footer.
        View view = lisView;
        if (lisView.getParent() != null) {
            view = (View) lisView.getParent();
        }
        // The old reference is cleared. The dialog-or-slide choices below prefer dialog whenever it
        // is non-null.
        if (this.this$0.dialog != null) {
            this.this$0.dialog.dismiss();
            this.this$0.dialog.cancel();
            this.this$0.dialog = null;
        }
        if (this.this$0.slideOrPop) {
            int height = ((Activity) this.this$0.getContext()).getWindowManager().getDefaultDisplay().getHeight();
            // Three fifths of the screen height. Division happens first, so 1920 gives 1920 / 5 *
            // 3 = 1152.
            height = height / 5 * 3;
            this.this$0.slideDialog = SlideBottomUtil.slideBottom((Activity) this.this$0.getContext(), view, height);
        } else {
            this.this$0.dialog = new AlertDialog.Builder(this.this$0.getContext()).setView(view).setCancelable(this.this$0.listCancelable).create();
        }
        if (this.val$callback != null) {
            this.val$callback.setParam(this.this$0.dialog != null ? this.this$0.dialog : this.this$0.slideDialog);
        }
        // The footer is hidden when both labels are empty; otherwise each empty label hides only
        // its own button. 8 and 0 are View.GONE and View.VISIBLE.
        if (TextUtils.isEmpty(this.this$0.addClick1Text) && TextUtils.isEmpty(this.this$0.addClick2Text)) {
            this.this$0.oneListView.getOneview().findViewById(R.id.footer).setVisibility(8);
        } else {
            if (TextUtils.isEmpty(this.this$0.addClick1Text)) {
                this.this$0.oneListView.getOneview().findViewById(R.id.footer).findViewById(R.id.footer1).setVisibility(8);
            }
            if (TextUtils.isEmpty(this.this$0.addClick2Text)) {
                this.this$0.oneListView.getOneview().findViewById(R.id.footer).findViewById(R.id.footer2).setVisibility(8);
            }
            this.this$0.oneListView.getOneview().findViewById(R.id.footer).setVisibility(0);
            TextView text1 = (TextView) this.this$0.oneListView.getOneview().findViewById(R.id.footer1).findViewById(R.id.name);
            TextView text2 = (TextView) this.this$0.oneListView.getOneview().findViewById(R.id.footer2).findViewById(R.id.name);
            text1.setText(this.this$0.addClick1Text);
            text2.setText(this.this$0.addClick2Text);
            text1.setOnClickListener(new ShareAlert$13$3(this, lisView));
            text2.setOnClickListener(new ShareAlert$13$4(this, lisView));
        }
        lisView.setOnItemClickListener(new ShareAlert$13$5(this));
        if (this.this$0.slideOrPop) {
            this.this$0.slideDialog.show((Activity) this.this$0.getContext());
        } else {
            this.this$0.dialog.show();
            Window dialogWindow = this.this$0.dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 17 is Gravity.CENTER. The window is centred and 300 dp wide.
                lp.gravity = 17;
                DipUtil.initCtx(this.this$0.getContext());
                lp.width = DipUtil.fromDip(300);
                this.this$0.dialog.getWindow().setAttributes(lp);
            }
        }
        // Search focus and onShowCallback wait until the slide dialog is actually showing.
        if (this.this$0.slideOrPop) {
            this.this$0.waitForSlideDialog();
        }
        return false;
    }
}
