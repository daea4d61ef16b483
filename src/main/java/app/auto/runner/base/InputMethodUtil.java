/*
 * Drives the soft keyboard through the context's InputMethodManager system service.
 */
package app.auto.runner.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows, hides and toggles the soft keyboard for a view.
 */
public class InputMethodUtil {
    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showInput(Context context, View view) {
        // The view is focused first because the input method serves the focused view;
        // SHOW_IMPLICIT marks the request as one the user did not make explicitly.
        view.requestFocus();
        manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInput(Context context, View view) {
        // A null view does nothing; hiding goes by the view's window token.
        if (view != null) manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toogle(Context context, View view) {
        view.requestFocus();
        manager(context).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
