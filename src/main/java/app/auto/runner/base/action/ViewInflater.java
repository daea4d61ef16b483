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

    /**
     * Keeps a view's command tag (such as "print(hi);") on the view, where the click actions read it.
     */
    public static void tagrate(View view, String tag, Context context) {
        view.setTag(tag);
    }

    /**
     * Where the tag's commands are run on click: the command runner (Actions, ClickAction) comes with the tag
     * commands' issue; until then the tag is only kept.
     */
    public static void clickrate(View view, String tag, Context context) {
        tagrate(view, tag, context);
    }
}
