/*
 * Shows a message as an Android Toast, turning values that are not strings into JSON. Setters
 * configure the length, position, auto-cancel and delay, and the static enabled flag silences
 * every instance. toast() creates or reuses one Toast, then hands display to HandlerUtil with a
 * callback that cancels a reused toast, applies gravity, shows it and can schedule a cancel.
 * Fields are read again when the callback runs, so later changes to position or toastOwned affect
 * it.
 */
package app.auto.runner.base.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import app.auto.AndroidInstance;
import app.auto.annotation.Show;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.json.JsonToMapUtils;

public class ToastUtil extends AndroidInstance {
    /**
     * Used only as the auto-cancel delay, minus 200 ms.
     */
    public long durationMs;
    public boolean autoCancel = false;

    public static enum pos {
        up,
        center
    }

    public boolean cancelPending;
    public static boolean enabled = true;

    /**
     * Factory for chained use, such as live(ctx).setLength(...).toast(msg).
     */
    public static ToastUtil live(Context ctx) {
        return new ToastUtil(ctx);
    }

    public ToastUtil() {
    }

    public Toast toast;
    public pos position;

    public ToastUtil setDuration(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    public ToastUtil(Context ctx) {
        this.ctx = ctx;
    }

    public Context ctx;
    public int length = Toast.LENGTH_SHORT;

    public ToastUtil setLength(int length) {
        this.length = length;
        return this;
    }

    public ToastUtil setToast(Toast toast) {
        this.toast = toast;
        return this;
    }

    /**
     * position is set after toast() returns, so it applies only if the callback runs after this
     * point; it also stays in place for later calls.
     */
    public void center(Object msg) {
        toast(msg, "");
        this.position = pos.center;
    }

    public void up(Object msg) {
        toast(msg, "");
        this.position = pos.up;
    }

    @Show
    public void toast(Object msg) {
        toast(msg, "");
    }

    public boolean toastOwned;
    private Toast madeToast;

    public void toast(Object msg, String tag) {
        if (!enabled) return;
        String msgstr;
        if (msg instanceof String) {
            msgstr = msg.toString();
        } else {
            msgstr = JsonToMapUtils.entityToJson(msg);
        }
        // toastOwned is true only when this call created the toast. A toast from setToast or from
        // an earlier call is cancelled before it is reshown. A toast from setToast keeps its own
        // text; one made by an earlier call is given the new text.
        toastOwned = false;
        if (toast == null) {
            // If ctx is an Activity, nothing is shown if it is finishing or destroyed.
            if (ctx instanceof Activity && (((Activity) ctx).isDestroyed() || ((Activity) ctx).isFinishing())) {
                return;
            }
            toast = Toast.makeText(ctx, msgstr, length);
            madeToast = toast;
            toastOwned = true;
        } else if (toast == madeToast) {
            toast.setText(msgstr);
        }
        // The length is applied on every call, so changing it between calls also changes a reused
        // toast.
        toast.setDuration(length);
        // A local copy, so the callback acts on this toast even if the field is replaced before it
        // runs.
        Toast currentToast = toast;

        HandlerUtil.sendEmptymessage(ctx, new FunCallback() {
            @Override
            public void simpleRun(Object params, Object[] defs) {
                super.simpleRun(params);
                if (!ToastUtil.this.toastOwned) {
                    currentToast.cancel();
                }
                if (ToastUtil.this.position == pos.up) {
                    currentToast.setGravity(Gravity.TOP, 0, 200);
                } else {
                    if (ToastUtil.this.position == pos.center) {
                        currentToast.setGravity(Gravity.CENTER, 0, 200);
                    }
                }


                currentToast.show();
                if (ToastUtil.this.autoCancel) {
                    // new Handler() binds to the looper of the thread running this callback; for
                    // example, durationMs 2000 cancels after 1800 ms, and values under 200 give a
                    // negative delay that runs at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentToast.cancel();
                        }
                    }, ToastUtil.this.durationMs - 200);
                }
            }
        });

        tag.equals("umeng");
    }

    public ToastUtil setAutoCancel(boolean b) {
        autoCancel = b;
        return this;
    }

    @Override
    public AndroidInstance use(Object msg, Object... defs) {
        // defs[0] must parse as an integer duration in ms, and getContext() must return an
        // Activity, or this throws.
        setDuration(Integer.parseInt(defs[0].toString()));
        ctx = (Activity) getContext();
        this.setToast(toast).toast(msg);
        return null;
    }
}
