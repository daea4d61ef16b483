/*
 * A PopupWindow that shows a given view at full width against the bottom of an activity, with a
 * slide animation. The static slideBottom factories build the window, set its height and
 * soft-input mode, and attach the animation; show then anchors it to the bottom of the decor view.
 * On dismiss, work is posted to the main looper that either restores the window's alpha and
 * removes dimming or, when a funCallback is set, calls that callback instead.
 */
package app.auto.runner.base.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.auto.runner.base.intf.FunCallback;

import com.aliang.auto.R;

public class SlideBottomUtil extends PopupWindow {
    public FunCallback funCallback;
    /**
     * -2 matches the value of WRAP_CONTENT; the factories always overwrite it through
     * setLayoutHeight.
     */
    public float layoutHeight = -2;

    @SuppressLint("WrongConstant")
    public SlideBottomUtil(final Activity activity, View view) {
        super(activity);
        view.setBackgroundColor(Color.WHITE);
        setContentView(view);
        // A fully transparent background drawable; PopupWindow needs a background for outside
        // touches to dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        int height = activity.getWindow().getDecorView().getHeight();
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A positive layout height is preferred, then the measured height; if neither is positive,
        // the PopupWindow default height stays.
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            setHeight(view.getLayoutParams().height);
        } else if (view.getHeight() > 0) {
            setHeight(view.getHeight());
        }
        // The factories replace this with pan mode and an always-hidden keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Setting a callback replaces the alpha and dim restore, so the callback
                        // must undo any dimming the caller applied.
                        if (funCallback == null) {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1f;
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            activity.getWindow().setAttributes(lp);
                        } else {
                            funCallback.onCallback(null, null);
                        }
                        return false;
                    }
                }).sendEmptyMessage(0);
            }
        });
    }
public static void demo(){
        slideBottomPercent(null,null,0.5f);
}

    /**
     * 以百分比显示
     *
     * @param percent 百分比
     */
    public static SlideBottomUtil slideBottomPercent(Activity activity, View view, float percent) {
        // The height is a fraction of the decor view height, for example 2000 px * 0.5 = 1000 px;
        // before layout the decor height can be 0, which gives a height of 0.
        return slideBottom(activity, view,
                new Float(new Float(activity.getWindow().getDecorView().getHeight())
                        * percent).intValue());
    }

    public static SlideBottomUtil slideBottom(Activity activity, View view) {
        // -1 matches the value of MATCH_PARENT, so this form fills the height.
        return slideBottom(activity, view, -1);
    }

    /**
     * 以具体高度显示
     *
     * @param layoutHeight 高度
     */
    @SuppressLint("WrongConstant")
    public static SlideBottomUtil slideBottom(Activity activity, View view,
                                              float layoutHeight) {
        SlideBottomUtil slideBottomUtil = new SlideBottomUtil(activity, view)
                .setLayoutHeight(layoutHeight);
        slideBottomUtil.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        slideBottomUtil.setAnimationStyle(R.style.slide_from_bottom);
        return slideBottomUtil;
    }

    public SlideBottomUtil setFunCallback(FunCallback funCallback) {
        this.funCallback = funCallback;
        return this;
    }

    public SlideBottomUtil setLayoutHeight(float layoutHeight) {
        this.layoutHeight = layoutHeight;
        // The cast truncates any fractional pixels.
        setHeight((int) layoutHeight);
        return this;
    }

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
