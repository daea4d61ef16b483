/*
 * Puts a "debug" text button on the host's current Activity. Tapping it parses the cloud login
 * info held by FreeLoginManager and shows it in a CgDebugDialog.
 */
package app.sdk.impl.core.module.ball;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dravebex.login.model.FreeLoginManager;
import app.user.extra.debug.CgDebugDialog;
import app.user.extra.debug.CgDebugInfo;

/** The debug ball: a small button on the current Activity that opens the cloud-game debug panel. */
public class DebugBallManager {
    private static final DebugBallManager INSTANCE = new DebugBallManager();

    public static DebugBallManager getInstance() {
        return INSTANCE;
    }

    public void openDebugBall() {
        // Without a current Activity nothing is added. Each call adds a new button rather than
        // reusing an earlier one.
        final Activity activity = com.tencent.ysdk.shell.framework.d.m().d();
        if (activity == null) {
            return;
        }
        TextView ball = new TextView(activity);
        ball.setText("debug");
        // The cloud info is read when the button is tapped, not when it is created, so the dialog
        // shows the latest data; the button is pinned to the decor view's right edge, centred
        // vertically.
        ball.setOnClickListener(v -> new CgDebugDialog(activity,
                CgDebugInfo.parse(FreeLoginManager.getInstance().getCgInfo().data)).show());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
