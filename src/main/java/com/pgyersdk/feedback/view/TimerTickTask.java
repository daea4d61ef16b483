/*
 * Timer task that, on each run, posts a message with code 20003 carrying the tick count to the
 * dialog's handler. The first message carries 0, then 1, 2 and so on.
 */
package com.pgyersdk.feedback.view;

import android.os.Message;

import java.util.TimerTask;

public class TimerTickTask extends TimerTask {

    public final VoiceRecordDialog dialog;
    public int count = 0;

    public TimerTickTask(VoiceRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 20003;
        message.obj = count;
        VoiceRecordDialog.getHandler(dialog).sendMessage(message);
        count++;
    }
}
