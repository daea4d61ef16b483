package app.auto.runner.base;

import android.view.View;

import app.auto.AndroidInstance;

/**
 * Binds a text to a view by the view's type, as the list adapters do (MapViewConf).
 */
public class VDMapper extends AndroidInstance {
    public boolean setView(View view, String value) {
        return MapViewConf.with(getContext()).setView(value, view);
    }

    @Override
    public AndroidInstance use(Object parent, Object... objects) {
        return this;
    }
}
