/*
 * Displays a message-box item as a window over an Activity. The work is posted to a Handler on the
 * looper that d.m().a(0) returns, and the Activity is taken at run time. The item's type picks
 * between a small tip that does not take focus and a full-screen popup card. No state is kept
 * between calls: each call adds a new view to that Activity's WindowManager.
 */
package app.sdk.internal.core.module.msgbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.d;

import app.msgbox.popup.MsgPopWindow;
import app.msgbox.popup.MsgTipsView;
import app.sdk.impl.core.base.log.Logger2;

/**
 * Shows a message-box item over the resumed Activity: a tip (type 4, the type its reports carry) or else the
 * popup card. The views remove themselves from that Activity's WindowManager.
 */
public class MsgBoxManager {
    public static final int TYPE_TIPS = 4;
    private static final MsgBoxManager INSTANCE = new MsgBoxManager();

    public static MsgBoxManager getInstance() {
        return INSTANCE;
    }

    public void showMsgBoxObj(final MsgItem msgItem) {
        // Posting defers all view work to that looper. The Activity and the null checks are read
        // when the runnable runs, not when showMsgBoxObj is called.
        new Handler(d.m().a(0)).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = d.m().d();
                // With a null item or a null Activity the message is dropped with a warning. It is
                // not kept for a later attempt.
                if (activity == null || msgItem == null) {
                    Logger2.warn("YSDK_MSGBOX", "no resumed activity, message not shown");
                    return;
                }
                View view;
                // Builds an application-type window with a translucent pixel format; its size and
                // flags are then set per branch.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
                if (msgItem.getMessageType() == TYPE_TIPS) {
                    MsgTipsView tips = new MsgTipsView(activity);
                    tips.bind(msgItem);
                    view = tips;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Not focusable, so keys and focus stay with the Activity underneath while the
                    // tip is shown.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                } else {
                    MsgPopWindow pop = new MsgPopWindow(activity);
                    pop.bind(msgItem);
                    view = pop;
                    // The popup fills the screen and, lacking FLAG_NOT_FOCUSABLE, takes focus
                    // while it is shown.
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                }
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            }
        });
    }
}
