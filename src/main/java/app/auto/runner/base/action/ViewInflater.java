package app.auto.runner.base.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the screens' and rows' layouts.
 */
public class ViewInflater {
    public Context context;

    public ViewInflater(Context context) {
        this.context = context;
    }

    public View inflate(int layoutRes, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutRes, root);
    }
}
