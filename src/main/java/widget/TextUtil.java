/*
 * Fluent helper that finds a TextView in an Activity by id and sets its text. recv must run before
 * setText.
 */
package widget;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

public class TextUtil {
    public Activity activity;
    public TextView textView;

    public TextUtil(Activity context) {
        activity = context;
    }
    public static TextUtil build(Context context) {
        // The Context must be an Activity, or this cast fails.
        return new TextUtil((Activity) context);
    }

    public TextUtil recv(int id) {
        textView = (TextView) activity.findViewById(id);
        return this;
    }

    public TextUtil setText(String s) {
        textView.setText(s);
        return this;
    }
}
