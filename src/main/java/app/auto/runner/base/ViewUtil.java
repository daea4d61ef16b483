package app.auto.runner.base;

import android.view.View;

public class ViewUtil {
    /**
     * The root itself when it has the id, else its descendant with that id, or null.
     */
    public static View findViewById(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
