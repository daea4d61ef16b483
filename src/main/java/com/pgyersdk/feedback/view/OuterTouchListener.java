/*
 * Forwards every touch on its view to the dialog's handleTouch, then returns false so the event is
 * not consumed and the view still handles it.
 */
package com.pgyersdk.feedback.view;

import android.view.MotionEvent;
import android.view.View;

public class OuterTouchListener implements View.OnTouchListener {

    public final VoiceRecordDialog dialog;

    public OuterTouchListener(VoiceRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VoiceRecordDialog.handleTouch(dialog, v);
        return false;
    }
}
