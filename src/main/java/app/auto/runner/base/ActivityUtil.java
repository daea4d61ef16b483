/*
 * Embeds activities inside a host activity. It starts them through a LocalActivityManager and
 * returns their decor views for the caller to add to its own layout. Call createLocalActyManager
 * first, because getmLocalActivityManager returns its stored manager, which stays null until then.
 * activityToView accepts any manager.
 */
package app.auto.runner.base;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.auto.AndroidInstance;

public class ActivityUtil extends AndroidInstance {

    public LocalActivityManager localActivityManager;

    /**
     * Returns null when the manager gives back no window. FOCUS_AFTER_DESCENDANTS lets the
     * embedded root take focus only if none of its children want it.
     */
    public View activityToView(LocalActivityManager manager, Context ctx, String IDStr, Intent intent) {
        Window window = manager.startActivity(IDStr, intent);
        View view = null;
        if (window != null) {
            view = window.getDecorView();
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setFocusableInTouchMode(true);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        return view;
    }

    public LocalActivityManager createLocalActyManager(Activity activity) {
        // With single mode set to true, the manager keeps at most one embedded activity resumed at
        // a time. Each call replaces the stored manager.
        this.localActivityManager = new LocalActivityManager(activity, true);
        return this.localActivityManager;
    }

    public LocalActivityManager getmLocalActivityManager() {
        return localActivityManager;
    }


    @Override
    public AndroidInstance use(Object context, Object... parentParams) {
        return null;
    }
}
