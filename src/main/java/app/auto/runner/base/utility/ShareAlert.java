/*
 * Builds and shows Android alert dialogs in two styles. Static helpers post a message to a
 * main-looper Handler that builds a share, confirm, choice or delete dialog. Instances collect
 * options through chained setters and then show a message dialog, an edit dialog or a list dialog.
 * The static sharedDialog and sharedAlertDialog hold the last dialog from several helpers, and
 * each of those helpers cancels the old one before storing the new one. The edit path builds its
 * layout in buildEditDialog, then hands it to ShareAlertShowEditDialog, whose handlers read
 * editDialog, originalBackground and doubleClicked back from this instance.
 */
package app.auto.runner.base.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;

import app.auto.AndroidInstance;
import app.auto.annotation.Show;
import app.auto.runner.base.DialogUtil;
import app.auto.runner.base.DipUtil;
import app.auto.runner.base.InputMethodUtil;
import app.auto.runner.base.OneListView;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.ui.TextViewBuilder;

import com.aliang.auto.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAlert extends AndroidInstance {
    
    /**
     * When true, buildEditDialog limits the field to TYPE_CLASS_NUMBER input.
     */
    public boolean forNumber;
    /**
     * Static, so it is shared by every instance and every caller. It holds the dialog last created
     * by show, showShareOnly or showShareDialog, and each of those cancels it before replacing it.
     * getDialog returns this, not the instance field dialog.
     */
    public static Dialog sharedDialog;
    /**
     * Static slot used only by showDelDialog and textCenterAlert. Each of them dismisses the
     * previous dialog here before showing a new one, and clears it when its button is clicked.
     */
    public static AlertDialog sharedAlertDialog;
    public MyClickListener.MyClickCallBack myClickCallBack;
    /**
     * Created by create(View) and shown by showDialog, so create must run first.
     * ShareAlertListSearchClear dismisses it when slideOrPop is false.
     */
    public Dialog dialog;
    /**
     * Chooses which list dialog ShareAlertListSearchClear closes: true closes slideDialog, false
     * closes dialog.
     */
    public boolean slideOrPop;
    public boolean cancelShare;
    public boolean defaultClose;
    /**
     * When true, show() adds a neutral button that shares message through the system chooser.
     */
    public boolean neutralShare;
    /**
     * show() adds the negative button only when this text is non-empty and func is non-null.
     */
    public String negativeText;
    public String message;
    /**
     * Used by show() only when message is empty, because message takes precedence.
     */
    public View view;
    /**
     * Negative-button callback for show(). On click it gets simpleRun and then onCallback, each
     * with its own getParam().
     */
    public FunCallback func;
    /**
     * buildEditDialog sets this to the instance itself.
     */
    public ShareAlert host;
    public OneListView oneListView;
    /**
     * rawModel and varModel start as empty lists. The setters store the given list as is.
     */
    public List rawModel;
    public List varModel;
    /**
     * Passed as the cancelable flag when create(View) builds dialog.
     */
    public boolean listCancelable;
    /**
     * When non-null, the edit dialog gets a select label to the right of the field.
     * ShareAlertSelectChosen later calls this with the chosen value and the select click's text.
     */
    public FunCallback doSelectCallback;
    public boolean listSearchEditEnabled;
    public String searchEditHint;
    /**
     * 0 means not set; list2View applies it only when it is greater than 0.
     */
    public int listLayoutId = 0;
    /**
     * Polled by waitForSlideDialog until it shows. It is dismissed by ShareAlertListSearchClear
     * when slideOrPop is true.
     */
    public SlideBottomUtil slideDialog;
    public FunCallback addClick1Callback;
    /**
     * Given to OneListView as the text to display when the list is empty.
     */
    public String replaceEmpty = "";
    public String addClick1Text;
    public String addClick2Text;
    public FunCallback addClick2Callback;
    /**
     * shareEdit returns this field as it stands when buildEditDialog returns. The dialog itself is
     * built only when the message posted to the main looper is handled. onEditDoubleClick reads
     * its negative button.
     */
    public AlertDialog editDialog;
    public String title;
    public boolean editableDirected;
    public boolean clipboardEnabled = false;
    public boolean closeActivityOnDismiss;
    /**
     * Set by list2View and returned by getLuil. It is separate from oneListView.
     */
    public OneListView listView;
    /**
     * True by default. When true, the edit field opens focused with its text selected and the
     * keyboard shown. When false and text is content, the field stays in display style until a
     * double tap.
     */
    public boolean defaultEditFocused = true;

    /**
     * Defaults: list dialogs are cancelable and have a search field, and the label and model lists
     * start empty rather than null.
     */
    public ShareAlert() {
        flowLayoutLabels = new ArrayList<>();
        forNumber = false;
        neutralShare = false;
        listCancelable = true;
        listSearchEditEnabled = true;
        rawModel = new ArrayList();
        varModel = new ArrayList();
    }

    public ShareAlert setList_layoutid(int layoutid) {
        this.listLayoutId = layoutid;
        return this;
    }


    /**
     * onShowCallback fires from waitForSlideDialog once the slide dialog is showing, with this
     * instance as its first argument.
     */
    public ShareAlert setOnShow(FunCallback func) {
        this.onShowCallback = func;
        return this;
    }

    public ShareAlert setSetCliboard(boolean val){
        this.clipboardEnabled = val;
        return this;
    }

    public boolean isDefaultEditFocused() {
        return defaultEditFocused;
    }

    public ShareAlert setDefaultEditFocused(boolean defaultEditFocused) {
        this.defaultEditFocused = defaultEditFocused;
        return this;
    }

    public FunCallback onShowCallback;
    public ShareAlert setFlag_CloseActy(boolean closeActy) {
        this.closeActivityOnDismiss = closeActy;
        return this;
    }
    /**
     * When true, and the positive label matches the edit label checked in ShareAlertShowEditDialog, the
     * positive button is clicked once right after showing, so the dialog opens already in edit
     * mode.
     */
    public ShareAlert setEditableDirected(boolean editableDirected) {
        this.editableDirected = editableDirected;
        return this;
    }

    public void setHost(ShareAlert host) {
        this.host = host;
    }

    public ShareAlert setDoSelect(FunCallback doSelectCallback) {

        this.doSelectCallback = doSelectCallback;
        return this;
    }

    public ShareAlert setListCancelable(boolean listCancelable) {
        this.listCancelable = listCancelable;
        return this;
    }

    public ShareAlert setListsearchEditEnabled(boolean listsearchEditEnabled) {
        this.listSearchEditEnabled = listsearchEditEnabled;
        return this;
    }

    public ShareAlert setSlideOrPop(boolean slideOrPop) {
        this.slideOrPop = slideOrPop;
        return this;
    }

    public ShareAlert addClick1Run(String editDialogLabelText, FunCallback addClick1Callback) {
        this.addClick1Text = editDialogLabelText;
        this.addClick1Callback = addClick1Callback;
        return this;
    }

    public ShareAlert addClick2Run(String labelText, FunCallback addClick2Callback) {
        this.addClick2Text = labelText;
        this.addClick2Callback = addClick2Callback;
        return this;
    }

    public ShareAlert addreplaceEmpty(String replaceEmpty) {
        this.replaceEmpty = replaceEmpty;
        return this;
    }

    public ShareAlert setSearchEditHint(String searchEditHint) {
        this.searchEditHint = searchEditHint;
        return this;
    }

    public ShareAlert setTitle(String title) {
        this.title = title;

        return this;
    }



    public List<String> flowLayoutLabels;

    public ShareAlert setFlowLayoutLabel(List<String> flowLayoutLabels) {
        this.flowLayoutLabels = flowLayoutLabels;
        return this;
    }

    public void setFunc(FunCallback func) {
        this.func = func;
    }

    /**
     * Sets the label and the callback together, because show() adds the negative button only when
     * it has both.
     */
    public ShareAlert setNegativeTxt(String negativeText, FunCallback fun) {

        this.negativeText = negativeText;
        setFunc(fun);
        return this;
    }

    public ShareAlert setView(View view) {

        this.view = view;
        return this;
    }

    public ShareAlert setForNumber(boolean forNumberb) {

        this.forNumber = forNumberb;
        return this;
    }

    public ShareAlert setDefaultClose(boolean defaultClose) {

        this.defaultClose = defaultClose;
        return this;
    }

    public ShareAlert setCancelShare(boolean cancelShare) {

        this.cancelShare = cancelShare;
        return this;
    }

    public void setVarmodel(List varmodel) {
        this.varModel = varmodel;
    }

    public void setRawmodel(List rawmodel) {
        this.rawModel = rawmodel;
    }

    /**
     * Builds the field layout on the calling thread, then posts ShareAlertShowEditDialog to the main looper to
     * create and show the dialog. With tip true, text becomes the hint. With tip false, text is
     * the field's content, shown with a hidden cursor and a transparent background.
     */
    @SuppressLint("ResourceType")
    private void buildEditDialog(
            boolean tip,
            String text,
            String btnTxt,
            FunCallback func,
            String btnTxt2,
            FunCallback func2
    ) {
        // Points host at this same instance.
        setHost(ShareAlert.this);
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity ctx = ((Activity) getContext());
        RelativeLayout layout = new RelativeLayout(ctx);
        layout.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));

        // Lets the field scroll inside the dialog. While its text can scroll, it asks the parent
        // not to intercept touches. When the scroll reaches the top or the bottom, it hands
        // touches back to the parent and cancels the rest of that gesture.
        EditText editText = new AppCompatEditText(ctx) {
            public boolean consumeTouch = false;
            public boolean canScroll;
            public int scrollLimit;
            public boolean runModify;
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Each new gesture starts with consumeTouch cleared, so a cancel from an earlier
                // gesture does not carry over.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    consumeTouch = false;
                }
                // After an edge was reached during this gesture, the event is rewritten as
                // ACTION_CANCEL, so the field stops acting on it.
                if (consumeTouch) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return super.dispatchTouchEvent(event);
            }

            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // Recomputed after each measure, because the text height changes as the content
                // and the size change.
                canScroll = computeCanScroll();
            }

            @Override
            public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
                super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
                // scrollY 0 is the top and scrollLimit is the bottom. At either edge the parent
                // may intercept again, and the gesture is marked for cancelling.
                if (vert == scrollLimit || vert == 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    consumeTouch = true;
                }
            }

            private boolean computeCanScroll() {
                int scrollY = getScrollY();
                // Text layout height minus the visible height inside the compound padding.
                // Example: text 600, view 300, paddings 20 and 20 give 600 - 260 = 340. Text that
                // fits exactly gives 0, which means no scrolling.
                scrollLimit = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
                if (scrollLimit == 0) {
                    return false;
                }
                // With scrollLimit 340 and scrollY 0, the check 0 < 339 holds, so the field can
                // scroll. At scrollY 339, the check scrollY > 0 holds instead.
                if (scrollY > 0 || scrollY < (scrollLimit - 1)) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean result = super.onTouchEvent(event);
                // Three cases. A field that can scroll claims the gesture unless an edge cancelled
                // it. A field with no key listener lets the parent intercept. Otherwise the tap
                // focuses the field and performs a click.
                if (canScroll) {
                    if (!consumeTouch) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }else if(getKeyListener() == null){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else{

                        requestFocus();
                        requestFocusFromTouch();
                        performClick();
                    

                }
                return result;
            }
        };
        if (forNumber) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Text is content here, not a hint. The default background is saved before being made
        // transparent, so it can be put back when editing starts, here or in actDoubleClick.
        if (!tip) {
            originalBackground = editText.getBackground();
            editText.setCursorVisible(false);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setText(text);
            // Without default focus, a custom touch listener separates double taps from single
            // taps, and a double tap toggles edit mode through onEditDoubleClick.
            if(!defaultEditFocused){
                editText.setOnTouchListener(new MyClickListener(new MyClickListener.MyClickCallBack() {
                    @Override
                    public void doubleClick(View view, MotionEvent e, MyClickListener me) {
                        onEditDoubleClick((EditText) view);
                    }

                    @Override
                    public void oneClick(View view, MotionEvent e, MyClickListener me) {
                        if(editText.getKeyListener() == null){
                            me.onTouch(view, e);
                        }
                    }
                }){

                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        super.onTouch(v,e);
                        // Returning false once doubleClicked is set lets the EditText handle the
                        // touch itself. Otherwise the touch is consumed here.
                        if(doubleClicked){
                            return false;
                        }
                        return true;
                    }
                });
            }
        } else {
            // In tip mode the text is only a hint, so the field opens empty.
            editText.setHint(text);
        }
        // Opens ready to type: the saved background is restored, the cursor is shown and the field
        // is focused. In tip mode originalBackground is only non-null if an earlier content call
        // on this instance stored it.
        if(isDefaultEditFocused()){
            editText.setCursorVisible(true);
            if(originalBackground!= null){
                editText.setBackground(originalBackground);
            }
            editText.requestFocusFromTouch();
            editText.requestFocus();


            // Selects the whole content, so the first key typed replaces it.
            editText.setSelection(0, editText.getText().toString().length());
            // The Handler binds to the calling thread's looper, so buildEditDialog must run on a
            // thread that has one. The keyboard is requested 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtil.showInput(ShareAlert.this.getContext(), editText);
                }
            }, 200);


        }
        TextView textView = null;
        // The select label sits on the right, vertically centered. Clicking it runs
        // ShareAlertSelectClick with this field.
        if (doSelectCallback != null) {
            textView = AndroidInstance.get(TextViewBuilder.class, getContext())
                    .setText("\u9009\u62e9")
                    .setResTextcolor(R.color.theme_color)
                    .setGravity(Gravity.CENTER)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .get();
            layout.addView(textView);
            textView.setPadding(0, DipUtil.fromDip(10), 0, 0);
            // The label needs an id before the field's LEFT_OF rule can refer to it.
            textView.setId(VerifyCode.getVerifycode());
            textView.setOnClickListener(new ShareAlertSelectClick(this, editText));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,// 宽度
                    ViewGroup.LayoutParams.WRAP_CONTENT);// 高度
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            textView.setLayoutParams(params);

        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,// 宽度
                ViewGroup.LayoutParams.WRAP_CONTENT);// 高度

        if (doSelectCallback != null) {
            // Keeps the field to the left of the select label so the two do not overlap. The rule
            // is added only when the label exists, because textView is null otherwise.
            lp.addRule(RelativeLayout.LEFT_OF, textView.getId());
        }
        editText.setGravity(Gravity.LEFT);
        editText.setLayoutParams(lp);
        layout.addView(editText);
        editText.setId(123);
        // These padding values are raw pixels, unlike the label's DipUtil value.
        layout.setPadding(100, 100, 100, 30);
        // Hands the finished layout, field, labels and callbacks to ShareAlertShowEditDialog,
        // which builds the dialog on the main thread.
        new Handler(Looper.getMainLooper(),
                new ShareAlertShowEditDialog(this, ctx, layout, tip, text, btnTxt, btnTxt2, editText, func, func2))
                .sendEmptyMessage(0);

    }

    public ShareAlert setMessage(String message) {
        this.message = message;
        return this;
    }

    public ShareAlert setNeutralShare(boolean neutralShare) {

        this.neutralShare = neutralShare;
        return this;
    }

    public void Demo(){
    }

    /**
     * Builds a dialog from the options set on this instance. It runs on the main looper whichever
     * thread calls it, and it replaces any dialog held in sharedDialog.
     */
    public void show() {
        Activity ctx = (Activity) getContext();
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (sharedDialog != null) {
                    sharedDialog.cancel();
                    sharedDialog.dismiss();
                    sharedDialog = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                // message wins over view. If message is empty and view is null, the dialog has
                // only its buttons.
                if (!TextUtils.isEmpty(message)) {
                    builder.setMessage(message);
                } else if (view != null) {
                    builder.setView(view);
                }
                if (neutralShare) {
                    // Sends message as text/plain through the system chooser. Exceptions from
                    // starting the chooser are swallowed, and a null chooser returns before the
                    // dismiss calls.
                    builder.setNeutralButton("\u5206\u4eab", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent shareIntent = new Intent();
                            // 分享文本
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                            shareIntent.setType("text/plain");
                            // 调用系统的分享方法
                            try {
                                Intent chooserIntent = Intent.createChooser(shareIntent, "\u9009\u62e9\u5206\u4eab\u9014\u5f84");
                                if (chooserIntent == null) {
                                    return;
                                }
                                ctx.startActivity(chooserIntent);
                            } catch (Exception e) {
                            }
                            dialog.dismiss();
                            dialog.cancel();
                        }

                    });
                }
                if (!TextUtils.isEmpty(negativeText)) {
                    if (func != null) {
                        builder.setNegativeButton(negativeText, new DialogUtil.DialogClicker() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                func.simpleRun(func.getParam());
                                func.onCallback(func.getParam(), null);
                            }
                        });
                    }
                }


                // The dialog is always cancelable here, whatever listCancelable says.
                sharedDialog = builder.setCancelable(true).create();
                sharedDialog.show();
                return false;
            }
        }).sendEmptyMessage(0);


    }

    /**
     * Builds the dialog without showing it; showDialog shows it later.
     */
    public ShareAlert create(View view) {
        dialog = new AlertDialog.Builder(getContext()).setView(view).setCancelable(listCancelable).create();
        return this;
    }

    public ShareAlert showDialog() {
        dialog.show();
        return this;
    }


    public OneListView getOneListView() {
        return oneListView;
    }


    public OneListView getLuil() {
        return listView;
    }

    @Show
    public ListView list2View(Context ctx, List list, FunCallback callback) {
        OneListView constructor = AndroidInstance.get(OneListView.class, ctx);
        // A layout id of 0 or less keeps OneListView's own layout.
        if (listLayoutId > 0) {
            constructor.setLayoutid(listLayoutId);
        }
        this.listView = constructor.setEmptystr(replaceEmpty).buildListView(list, callback);
        ListView listView = this.listView.getListview();
        LayoutInflater factory = LayoutInflater.from(getContext());
        View view = factory.inflate(R.layout.auto_horizontal_line, null);
        listView.addHeaderView(view);
        ((ViewGroup) listView.getParent()).removeView(listView);
        return listView;
    }

    private void showListDialog(List list, FunCallback callback) {
        // Posts to the main looper so ShareAlertShowListDialog builds the list dialog on the UI
        // thread whichever thread calls this.
        new Handler(Looper.getMainLooper(), new ShareAlertShowListDialog(this, list, callback)).sendEmptyMessage(0);
    }

    /**
     * Checks every 200 ms until slideDialog is showing, then focuses the search field, opens the
     * keyboard if search is enabled, and calls onShowCallback. If the dialog never shows, it keeps
     * polling.
     */
    final void waitForSlideDialog() {
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (slideDialog.isShowing()) {
                    // The search EditText is found by id edit in the slide dialog's content view.
                    if (ShareAlert.this.listSearchEditEnabled) {
                        ((EditText) slideDialog.getContentView().findViewById(R.id.edit)).requestFocusFromTouch();
                        ((EditText) slideDialog.getContentView().findViewById(R.id.edit)).requestFocus();
                        ((EditText) slideDialog.getContentView().findViewById(R.id.edit)).performClick();
                        InputMethodUtil.showInput(ShareAlert.this.getContext(), ((EditText) slideDialog.getContentView().findViewById(R.id.edit)));
                    }
                    if (onShowCallback != null) {
                        onShowCallback.onCallback(ShareAlert.this, null);
                    }
                } else {
                    waitForSlideDialog();
                }
            }
        };
        handler.postDelayed(runnable, 200);
    }

    @Show
    public ShareAlert listAlert(List list, FunCallback callback) {
        showListDialog(list, callback);
        return this;

    }

    @Show
    public static void shareAlert(Activity ctx, String url, String param, String result, String fullUrl) {
        showRequestResult(ctx, url, param, result, fullUrl);
    }

    @Show
    public static void shareAlert(Activity ctx, String message) {
        showShareOnly(ctx,message);
    }

    @Show
    public static void shareAlert(Activity ctx, String message, String negativeText, FunCallback callback) {
        showShareDialog(ctx, message, null, negativeText, callback);
    }

    @Show
    public static void sureAlert(Activity ctx, String message, FunCallback callback) {

        // The displayed message is also the text that gets shared.
        sureAlert(ctx, message, message, callback);
    }

    @Show
    public static void sureAlert(Activity ctx, String message, String shareText, FunCallback callback) {
        showShareConfirm(ctx, message, shareText, callback);
    }

    @Show
    public static void sureAlertOnly(Activity ctx, String message, FunCallback callback) {
        showConfirmOnly(ctx,message,callback);
    }



    @Show
    public static void delAlert(Activity ctx, FunCallback finishCallback, FunCallback dismissCallback) {
        delAlert(ctx, 11, finishCallback, dismissCallback);
    }

    @Show
    public static void delAlert(Activity ctx, int leftCount, FunCallback finishCallback, FunCallback dismissCallback) {
        // Supplies the fixed default label. finishCallback is called without a null check, so it
        // must be non-null.
        delAlert(ctx, "\u5220\u9664", leftCount, finishCallback, dismissCallback);
    }

    @Show
    public static void delAlert(Activity ctx, FunCallback callback) {
        delAlert(ctx, 11, callback, null);
    }

    @Show
    public static void delAlert(Activity ctx, int leftCount, FunCallback callback) {
        delAlert(ctx, leftCount, callback,null);
    }

    @Show
    public static void delAlert(Activity ctx, String word, FunCallback callback) {
        delAlert(ctx, word, 11, callback,null);
    }

    @Show
    public static void delAlert(Activity ctx, String word, int leftCount, FunCallback finishCallback, FunCallback dismissCallback) {
        showDelDialog(ctx,word,leftCount,finishCallback,dismissCallback);
    }

    @Show
    public static void choiceAlert(Activity ctx, String message, FunCallback posCallback, FunCallback negCallback) {
        showChoice(ctx,message,posCallback,negCallback);
    }

    @Show
    public Dialog shareEdit(boolean tip, String text, String btnTxt, FunCallback func, String btnTxt2, FunCallback func2) {
        this.buildEditDialog(tip, text, btnTxt, func, btnTxt2, func2);
        return this.editDialog;
    }

    /**
     * Returns the static sharedDialog, which any instance or static helper may have replaced.
     */
    public Dialog getDialog() {
        return sharedDialog;
    }

    public boolean isCancelshare() {
        return cancelShare;
    }

    public boolean isForNumber() {
        return forNumber;
    }

    public List getRawmodel() {
        return rawModel;
    }

    public List getVarmodel() {
        return varModel;
    }

    /**
     * The field's default background, saved by buildEditDialog before it is made transparent.
     */
    public Drawable originalBackground;
    /**
     * Toggled by onEditDoubleClick; true while the field is in edit mode.
     */
    public boolean doubleClicked;
    /**
     * Toggles edit mode. The first call sets the flag and, after 300 ms, restores the background,
     * focuses the field and opens the keyboard. The next call clears the flag, toggles the
     * keyboard, hides the cursor and blanks the negative button's label. editDialog must exist by
     * then.
     */
    final void onEditDoubleClick(EditText editText){
        if(!doubleClicked){
            doubleClicked = true;
            actDoubleClick(editText,originalBackground);
        }else{
            doubleClicked = false;
            InputMethodUtil.toogle(getContext(),editText);
            editText.setCursorVisible(false);
            // android.R.id.button2 is the AlertDialog's negative button.
            TextView textView = (TextView) (editDialog.findViewById(android.R.id.button2));
            textView.setText("  ");
        }
    }

    public void doubleClickPublic(EditText editText){
        onEditDoubleClick(editText);
    }

    public MyClickListener.MyClickCallBack getMyClickCallBack(){
        return myClickCallBack;
    }
    /**
     * Static, so callers pass the background to restore. The 300 ms Handler binds to the calling
     * thread's looper.
     */
    public static void actDoubleClick(EditText editText,Drawable originalBackground){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(originalBackground!= null){
                    editText.setBackground(originalBackground);
                }
                doubleCLickInner(editText);
            }
        },300);
    }

    public static void doubleCLickInner(EditText editText){
        editText.setCursorVisible(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
        // Puts the caret at the end, unlike the select-all done when the field opens focused.
        editText.setSelection(editText.getText().length());
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    public AlertDialog getEditDialog() {
        return editDialog;
    }

    /**
     * Yes/no dialog. Each callback is optional and gets simpleRun(null) before the dialog closes.
     * It does not touch the shared dialog slots.
     */
    public static void showChoice(Activity ctx, String message, FunCallback posCallback, FunCallback negCallback) {
        {

            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    new AlertDialog.Builder(ctx)
                            .setMessage(message)
                            .setCancelable(true)
                            .setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(negCallback!=null){
                                        negCallback.simpleRun(null);
                                    }

                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(posCallback!=null) {
                                        posCallback.simpleRun(null);
                                    }
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            })
                            .create().show();
                    return false;
                }
            }).sendEmptyMessage(0);

        }
    }

    /**
     * Share-only dialog. A previous sharedDialog whose window is missing or inactive is only
     * dropped, not cancelled.
     */
    public static void showShareOnly(Activity ctx, String message) {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (sharedDialog != null) {
                    if (sharedDialog.getWindow() == null || !sharedDialog.getWindow().isActive()) {
                        sharedDialog = null;
                    } else {
                        sharedDialog.cancel();
                        sharedDialog.dismiss();
                        sharedDialog = null;
                    }
                }
                sharedDialog = new AlertDialog.Builder(ctx)
                        .setMessage(message)
                        .setCancelable(true)
                        .setNeutralButton("\u5206\u4eab", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent shareIntent = new Intent();
                                // 分享文本
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                                shareIntent.setType("text/plain");
                                // 调用系统的分享方法
                                try {
                                    Intent chooserIntent = Intent.createChooser(shareIntent, "\u9009\u62e9\u5206\u4eab\u9014\u5f84");
                                    if (chooserIntent == null) {
                                        return;
                                    }
                                    ctx.startActivity(chooserIntent);
                                } catch (Exception e) {
                                }
                                dialog.dismiss();
                                dialog.cancel();
                            }

                        }).create();
                // Any exception from show is ignored. sharedDialog then still refers to a dialog
                // that is not showing.
                try {
                    sharedDialog.show();
                } catch (Exception e) {
                }
                return false;
            }
        }).sendEmptyMessage(0);

    }

    /**
     * One button in the negative position. The callback is optional and runs before dismissal.
     */
    public static void showConfirmOnly(Activity ctx, String message, FunCallback callback) {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                new AlertDialog.Builder(ctx)
                        .setMessage(message)
                        .setCancelable(true)
                        .setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(callback!=null) {
                                    callback.simpleRun(null);
                                }
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                        .create().show();
                return false;
            }
        }).sendEmptyMessage(0);
    }


    /**
     * The share button sends shareText, not message. posCallback runs from the negative-position
     * button.
     */
    public static void showShareConfirm(Activity ctx, String message, String shareText, FunCallback posCallback) {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                new AlertDialog.Builder(ctx)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton("\u5206\u4eab", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent shareIntent = new Intent();
                                // 分享文本
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                shareIntent.setType("text/plain");
                                // 调用系统的分享方法
                                try {
                                    Intent chooserIntent = Intent.createChooser(shareIntent, "\u9009\u62e9\u5206\u4eab\u9014\u5f84");
                                    if (chooserIntent == null) {
                                        return;
                                    }
                                    ctx.startActivity(chooserIntent);
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(posCallback!=null) {
                                    posCallback.simpleRun(null);
                                }
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                        .create().show();
                return false;
            }
        }).sendEmptyMessage(0);
    }

    /**
     * The previous sharedAlertDialog is dismissed on the calling thread before the new one is
     * posted, unlike show(), which does this inside the message.
     */
    public static void showDelDialog(Activity ctx, String word, int leftCount, FunCallback finishCallback, FunCallback dismissCallback) {
        if (sharedAlertDialog != null) {
            sharedAlertDialog.dismiss();
            sharedAlertDialog.cancel();
            sharedAlertDialog = null;
        }
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            // Context.getColor(int) needs API 23.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean handleMessage(Message msg) {
                String left = "";
                // Appends leftCount copies of a fixed one-character string to word. For example,
                // 11 gives word plus 11 copies, and 0 or a negative count adds none.
                for (int s = 0; s < leftCount; s++) {
                    left += "\u3000";
                }
                sharedAlertDialog = new AlertDialog.Builder(ctx)
                        .setNeutralButton(word + left, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                                sharedAlertDialog = null;
                                // finishCallback has no null check. Clicking the button also
                                // dismisses the dialog, so dismissCallback runs too when it is
                                // set.
                                finishCallback.simpleRun(null);
                                finishCallback.onCallback(null, null);
                            }
                        }).setCancelable(true).create();
                sharedAlertDialog.show();

                sharedAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ctx.getColor(R.color.theme_color));
                sharedAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissCallback != null) {
                            dismissCallback.onCallback(null, null);
                        }
                    }
                });
                return false;
            }
        }).sendEmptyMessage(0);
    }

    /**
     * Example message: "URL: \n" + url + "\nParams: \n" + param + "\nResult: \n" + result + "\n" +
     * fullUrl. shareAlert then posts to the main looper again.
     */
    public static void showRequestResult(Activity ctx, String url, String param, String result, String fullUrl) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareAlert.shareAlert(ctx, "URL: \n" + url + "\nParams: \n" + param + "\nResult: \n" + result + "\n" + fullUrl);
            }
        });
    }

    /**
     * Always adds a share button and a negative button. Clicking the negative button calls
     * callback without a null check.
     */
    public static void showShareDialog(Activity ctx, String message, View view, String negativeText, FunCallback callback) {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (sharedDialog != null) {
                    sharedDialog.cancel();
                    sharedDialog.dismiss();
                    sharedDialog = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                if (!TextUtils.isEmpty(message)) {
                    builder.setMessage(message);
                } else if (view != null) {
                    builder.setView(view);
                }
                builder.setCancelable(true)
                        .setNeutralButton("\u5206\u4eab", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent shareIntent = new Intent();
                                // 分享文本
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                                shareIntent.setType("text/plain");
                                // 调用系统的分享方法
                                try {
                                    Intent chooserIntent = Intent.createChooser(shareIntent, "\u9009\u62e9\u5206\u4eab\u9014\u5f84");
                                    if (chooserIntent == null) {
                                        return;
                                    }
                                    ctx.startActivity(chooserIntent);
                                } catch (Exception e) {
                                }
                                dialog.dismiss();
                                dialog.cancel();
                            }

                        }).setNegativeButton(negativeText, new DialogUtil.DialogClicker() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                callback.simpleRun(callback.getParam());
                            }
                        });


                sharedDialog = builder
                        .create();
                sharedDialog.show();
                return false;
            }
        }).sendEmptyMessage(0);

    }

    @Override
    public AndroidInstance use(Object do_, Object... others) {

        return null;
    }

    /**
     * Centers text by padding both sides with maxLen / 2 copies of a fixed one-character string,
     * using integer division. For example, maxLen 7 gives 3 on each side. callback has no null
     * check, while dismissCallback is optional.
     */
    public static void textCenterAlert(Activity ctx, String text, int maxLen, FunCallback callback, FunCallback dismissCallback) {
        if (sharedAlertDialog != null) {
            sharedAlertDialog.dismiss();
            sharedAlertDialog.cancel();
            sharedAlertDialog = null;
        }
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean handleMessage(Message msg) {
                String space = "";
                for (int s = 0; s < maxLen / 2; s++) {
                    space += "\u3000";
                }
                sharedAlertDialog = new AlertDialog.Builder(ctx)
                        .setNeutralButton(space + text + space, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                                sharedAlertDialog = null;
                                callback.simpleRun(null);
                                callback.onCallback(null, null);
                            }
                        }).setCancelable(true).create();
                sharedAlertDialog.show();

                sharedAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ctx.getColor(R.color.theme_color));
                // DipUtil gets this activity as its context before fromDip computes the text size.
                DipUtil.initCtx(ctx);
                sharedAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(DipUtil.fromDip(5));
                sharedAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissCallback != null) {
                            dismissCallback.onCallback(null, null);
                        }
                    }
                });
                return false;
            }
        }).sendEmptyMessage(0);
    }
}
