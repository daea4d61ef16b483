/*
 * Shows a dialog with one editable text field preset to text, optionally limited to the characters
 * in digits. It reports the entered string to a confirm callback or signals cancellation. The
 * setters chain and must be called before pick, which reads both fields when it builds the view.
 */
package app.auto.runner.base.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.auto.AndroidInstance;
import app.auto.runner.base.DialogUtil;
import app.auto.runner.base.intf.FunCallback;

import com.aliang.auto.R;

public class TextPicker extends AndroidInstance {

    /**
     * Empty means no restriction. Otherwise each character of the string is the only input
     * accepted; for example, "0123456789." allows a decimal number.
     */
    public String digits = "";

    @Override
    public AndroidInstance use(Object instance, Object... args) {
        return null;
    }

    public String text;

    public TextPicker setTxt(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public void pick(final FunCallback confirmCallback, final FunCallback cancelCallback) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.auto_string_item_edit, null);
        ((TextView) view.findViewById(R.id.name)).setText(text != null ? text : "");
        if (!TextUtils.isEmpty(digits)) {
            ((EditText) view.findViewById(R.id.name)).setKeyListener(new NumberKeyListener() {
                @Override
                public char[] getAcceptedChars() {
                    return digits.toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT;
                }
            });
        }
        dialog = DialogUtil.showDialog(view, view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the field back through the dialog, not the captured view. confirmCallback
                // must be non-null and gets the value as its first argument.
                String value = ((TextView) TextPicker.this.dialog.findViewById(R.id.name)).getText().toString();
                confirmCallback.onCallback(value, null);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelCallback != null) {
                    cancelCallback.onCallback(null, null);
                }
                // Clears the field so a later pick starts without a stale dialog reference.
                // cancelCallback may be null, which the check above allows.
                TextPicker.this.dialog.dismiss();
                TextPicker.this.dialog = null;
            }
        });
        dialog.show();
    }

    public Dialog dialog;

    public TextPicker setDigits(String digits) {
        this.digits = digits;
        return this;
    }
}
