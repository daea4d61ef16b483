package app.auto.runner.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aliang.auto.R;

import java.util.List;

/**
 * Builds dialogs and returns them not yet shown: the callers call show() themselves.
 */
public class DialogUtil {

    /** Dismisses the dialog; subclasses call super.onClick after their own work. */
    public static class DialogClicker implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** A list dialog of items, each shown in a row of layoutRes by its TextView R.id.name, on a colorRes background. */
    public static Dialog showDialog(String title, View anchor, int colorRes, List items,
                                    AdapterView.OnItemClickListener listener, int layoutRes) {
        Dialog dialog = showDialog(title, items, anchor.getContext(), listener, layoutRes);
        dialog.getWindow().setBackgroundDrawableResource(colorRes);
        return dialog;
    }

    public static Dialog showDialog(String title, List items, Context context,
                                    AdapterView.OnItemClickListener listener, int layoutRes) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter(context, layoutRes, R.id.name, items));
        listView.setOnItemClickListener(listener);
        return new AlertDialog.Builder(context).setTitle(title).setView(listView).create();
    }

    /** Content with three buttons: text1 neutral, text2 positive, text3 negative (each made even without a listener, and reachable through getButton before show). */
    public static Dialog showDialog(Context context, View content, String text1, DialogInterface.OnClickListener listener1,
                                    String text2, DialogInterface.OnClickListener listener2,
                                    String text3, DialogInterface.OnClickListener listener3) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(content)
                .setNeutralButton(text1, listener1)
                .setPositiveButton(text2, listener2)
                .setNegativeButton(text3, listener3).create();
        dialog.create(); // its buttons exist before show(): JsonPop sets them up first
        return dialog;
    }

    public static Dialog showDialog(Context context, View content, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context).setView(content)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public static AlertDialog showDialog(View anchor, View content, DialogInterface.OnClickListener okListener) {
        return (AlertDialog) showDialog(anchor.getContext(), content, okListener);
    }
}
