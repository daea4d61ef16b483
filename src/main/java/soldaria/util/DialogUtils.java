/*
 * A caller chains getInstance(), with(context) and the setters, which only store values on the new
 * instance, then calls show(); with(context) and setlayoutId must be set first or show() has
 * nothing to inflate. show() inflates the layout, hands it to the hook, sets up the window and
 * keeps the dialog in the class-wide field, so the static dismiss() reaches it without the
 * builder.
 */
package soldaria.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Builds a dialog from a layout: where it sits, its animation and padding, and a hook that binds
 * the layout's views. The dialog last shown can be closed from anywhere with dismiss().
 */
public class DialogUtils {
    /**
     * Shared by every instance and replaced on each show(), so dismiss() closes only the newest
     * dialog; an older one stays open.
     */
    public static Dialog dialog;
    public Context context;
    public int gravity;
    public int animaType;
    public int layoutId;
    /**
     * Padding in pixels, set on the window's decor view; all zero when never set.
     */
    public int left, top, right, bottom;
    public ViewInterface viewInterface;

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static DialogUtils getInstance() {
        return new DialogUtils();
    }

    public DialogUtils with(Context context) {
        this.context = context;
        return this;
    }

    public DialogUtils setlayoutPosition(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** 1 gives the platform's dialog animation; any other value none. */
    public DialogUtils setlayoutAnimaType(int animaType) {
        this.animaType = animaType;
        return this;
    }

    public DialogUtils setlayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public DialogUtils setlayoutPading(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return this;
    }

    public DialogUtils setOnChildViewclickListener(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        return this;
    }

    public Dialog show() {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        if (viewInterface != null) viewInterface.getChildView(view, layoutId);
        dialog = new Dialog(context);
        // Must come before setContentView, since the platform takes window features only before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.getDecorView().setPadding(left, top, right, bottom);
        if (animaType == 1) window.setWindowAnimations(android.R.style.Animation_Dialog);
        dialog.show();
        return dialog;
    }

    public static void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
