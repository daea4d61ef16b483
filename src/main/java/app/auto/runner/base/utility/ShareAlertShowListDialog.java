/*
 * Builds and shows a list dialog from a ShareAlert's settings when the handler message arrives. It
 * refills the alert's rawModel and varModel with the list, builds a OneListView over varModel,
 * then sets up the title, search box, footer buttons and item clicks in the list's parent view.
 * That view goes into a bottom sheet from SlideBottomUtil when slideOrPop is set, or otherwise
 * into an AlertDialog. The alert keeps the window in slideDialog or dialog, and the callback and
 * all click handlers read it back as dialog if non-null, else slideDialog.
 */
package app.auto.runner.base.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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

public class ShareAlertShowListDialog implements Handler.Callback {
    public final ShareAlert alert;
    public final FunCallback callback;
    public final List list;

    public ShareAlertShowListDialog(ShareAlert alert, List list, FunCallback callback) {
        this.alert = alert;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Items from an earlier listAlert on the same instance are dropped before the new ones
        // are added.
        this.alert.rawModel.clear();
        this.alert.varModel.clear();
        this.alert.rawModel.addAll(this.list);
        this.alert.varModel.addAll(this.list);
        // The builder chain's result replaces the instance fetched here; getListview, setAdapter
        // and getOneview below all work on that result.
        this.alert.oneListView = AndroidInstance.get(OneListView.class, this.alert.getContext());
        this.alert.oneListView = this.alert.oneListView.setEmptystr(this.alert.replaceEmpty).setDefaultClose(this.alert.defaultClose).setModel(this.alert.varModel).buildListViewPre(this.callback);
        ListView lisView = this.alert.oneListView.getListview();
        this.alert.oneListView.setAdapter();
        // Without a title, the top bar's visibility is left as it is.
        if (this.alert.title != null) {
            ((TextView) (((View) lisView.getParent()).findViewById(R.id.tv_title))).setText(this.alert.title);
            ((View) lisView.getParent()).findViewById(R.id.top_bar_layout).setVisibility(View.VISIBLE);
        }
        if (this.alert.searchEditHint != null) {
            ((EditText) (((View) lisView.getParent()).findViewById(R.id.edit))).setHint(this.alert.searchEditHint);
        }
        // With search on, the clear button and the text watcher act on this list. With it off, the
        // whole edit row is hidden, so the hint set above is never seen.
        if (this.alert.listSearchEditEnabled) {
            ((View) lisView.getParent()).findViewById(R.id.clear).setOnClickListener(new ShareAlertListSearchClear(this, lisView));
            ((EditText) (((View) lisView.getParent()).findViewById(R.id.edit))).addTextChangedListener(new ShareAlertListSearchFilter(this, lisView));
        } else {
            ((View) lisView.getParent()).findViewById(R.id.edit_layout).setVisibility(View.GONE);
        }
        // The list's parent holds the title, search row and footer, so that parent is what goes
        // into the window; a list with no parent goes in alone.
        View view = lisView;
        if (lisView.getParent() != null) {
            view = (View) lisView.getParent();
        }
        // The old reference is cleared. The dialog-or-slide choices below prefer dialog whenever it
        // is non-null.
        if (this.alert.dialog != null) {
            this.alert.dialog.dismiss();
            this.alert.dialog.cancel();
            this.alert.dialog = null;
        }
        // The bottom sheet is three fifths of the display height, using integer division: for 1920
        // pixels, 1920 / 5 * 3 = 1152.
        if (this.alert.slideOrPop) {
            int height = ((Activity) this.alert.getContext()).getWindowManager().getDefaultDisplay().getHeight();
            height = height / 5 * 3;
            this.alert.slideDialog = SlideBottomUtil.slideBottom((Activity) this.alert.getContext(), view, height);
        } else {
            this.alert.dialog = new AlertDialog.Builder(this.alert.getContext()).setView(view).setCancelable(this.alert.listCancelable).create();
        }
        // The callback gets the window before any row is clicked; ShareAlertListItemClick sets it
        // again on each click.
        if (this.callback != null) {
            this.callback.setParam(this.alert.dialog != null ? this.alert.dialog : this.alert.slideDialog);
        }
        // The footer is hidden when both labels are empty; otherwise each empty label hides only
        // its own button.
        if (TextUtils.isEmpty(this.alert.addClick1Text) && TextUtils.isEmpty(this.alert.addClick2Text)) {
            this.alert.oneListView.getOneview().findViewById(R.id.footer).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(this.alert.addClick1Text)) {
                this.alert.oneListView.getOneview().findViewById(R.id.footer).findViewById(R.id.footer1).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(this.alert.addClick2Text)) {
                this.alert.oneListView.getOneview().findViewById(R.id.footer).findViewById(R.id.footer2).setVisibility(View.GONE);
            }
            this.alert.oneListView.getOneview().findViewById(R.id.footer).setVisibility(View.VISIBLE);
            TextView text1 = (TextView) this.alert.oneListView.getOneview().findViewById(R.id.footer1).findViewById(R.id.name);
            TextView text2 = (TextView) this.alert.oneListView.getOneview().findViewById(R.id.footer2).findViewById(R.id.name);
            text1.setText(this.alert.addClick1Text);
            text2.setText(this.alert.addClick2Text);
            text1.setOnClickListener(new ShareAlertListFooter1Click(this, lisView));
            text2.setOnClickListener(new ShareAlertListFooter2Click(this, lisView));
        }
        lisView.setOnItemClickListener(new ShareAlertListItemClick(this));
        if (this.alert.slideOrPop) {
            this.alert.slideDialog.show((Activity) this.alert.getContext());
        } else {
            // The width and gravity are changed only after show(); if getWindow returns null, the
            // default size stays.
            this.alert.dialog.show();
            Window dialogWindow = this.alert.dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The window is centred and 300 dp wide.
                lp.gravity = Gravity.CENTER;
                // initCtx makes fromDip use this context's density: at density 2.0, (int)(300 *
                // 2.0 + 0.5) gives 600 pixels.
                DipUtil.initCtx(this.alert.getContext());
                lp.width = DipUtil.fromDip(300);
                this.alert.dialog.getWindow().setAttributes(lp);
            }
        }
        // waitForSlideDialog is called only after the sheet has been shown.
        if (this.alert.slideOrPop) {
            this.alert.waitForSlideDialog();
        }
        // Returning false makes the Handler also run its own handleMessage for this message.
        return false;
    }
}
