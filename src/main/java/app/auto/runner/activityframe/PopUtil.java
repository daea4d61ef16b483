/*
 * Shows a full-screen, focusable popup with the given view over an activity's decor view and
 * returns the window so the caller can dismiss it later.
 */
package app.auto.runner.activityframe;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import app.auto.AndroidInstance;

public class PopUtil extends AndroidInstance {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public PopupWindow popWindow(Activity activity, View view) {
        PopupWindow window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(view);
        window.setFocusable(true);
        // Not attaching to the decor frame means the popup does not respect the decor's window
        // insets, so it can cover the status and navigation bar areas.
        window.setAttachedInDecor(false);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        return window;
    }
    @Override
    public AndroidInstance use(Object context, Object... parentParams) {
        return null;
    }


}
