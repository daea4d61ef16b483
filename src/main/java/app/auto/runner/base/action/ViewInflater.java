package app.auto.runner.base.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Inflates the screens' and rows' layouts, and joins a view's command tag to its runners.
 */
public class ViewInflater {
    public Context context;

    public ViewInflater(Context context) {
        this.context = context;
    }

    public View inflate(int layoutRes, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutRes, root);
    }

    /** The tag's commands run on a long press, or for a list on an item click. */
    public static void tagrate(View view, String tag, Context ctx) {
        view.setTag(tag);
        if (view instanceof AdapterView) {
            ((AdapterView) view).setOnItemClickListener(new ItemClickAction());
        } else {
            view.setOnLongClickListener(new LongClickAction());
        }
    }

    /** The tag's commands run on a click (ClickAction saves the UI first). */
    public static void clickrate(View view, String tag, Context ctx) {
        view.setTag(tag);
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(new ClickAction());
        }
    }
}
