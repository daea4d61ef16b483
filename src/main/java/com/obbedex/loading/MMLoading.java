/*
 * Builds a loading dialog in two stages: the nested Builder collects a message and cancel settings
 * through chained setters, and create() reads those fields only at that point. create() inflates
 * the loading layout, fills or hides its tip text, and applies the cancel settings to a new dialog
 * of the custom style.
 */
package com.obbedex.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Loading框统一封装
 *
 */
public class MMLoading extends Dialog {

    public MMLoading(Context context) {
        super(context);
    }

    public MMLoading(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context context;
        public String message;
        /**
         * By default the message is shown, and the dialog can be cancelled neither by back-press
         * nor by an outside touch.
         */
        public boolean showMessage = true;
        public boolean cancelable = false;
        public boolean cancelOnOutsideTouch = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set whether the Dialog message is shown
         */
        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOnOutsideTouch = cancelOutside;
            return this;
        }
        public MMLoading create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is inflated with no parent, so its root layout params are ignored until
            // setContentView attaches it.
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            MMLoading dialog = new MMLoading(context, R.style.MyDialogStyle);
            TextView tipText = (TextView) layout.findViewById(R.id.tipTextView);
            // A null message still leaves the tip view visible, showing empty text.
            if (showMessage) {
                tipText.setText(message);
            } else {
                tipText.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnOutsideTouch);
            return dialog;
        }
    }
}
