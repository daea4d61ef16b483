/*
 * Press-and-hold recording for the voice dialog. Pressing starts recording, while releasing or
 * cancelling stops the timer. The clip is kept only if the hold lasted at least a second; in that
 * case the play tip replaces the record tip, and the file path and shown duration are stored in
 * preferences. Every path returns false, so the view's own touch handling still runs.
 */
package com.pgyersdk.feedback.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.pgyersdk.PgyerProvider;
import com.pgyersdk.text.StringTable;
import com.pgyersdk.util.PreferenceUtil;
import com.pgyersdk.util.RecordUtil;

import java.util.Date;

public class VoiceTouchListener implements View.OnTouchListener {

    public final VoiceRecordDialog dialog;

    public VoiceTouchListener(VoiceRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When recording is unavailable, a toast is shown and the event is ignored, so no
        // recording state changes.
        if (!RecordUtil.canRecord()) {
            Toast.makeText(PgyerProvider.context, StringTable.get(1074), Toast.LENGTH_SHORT).show();
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VoiceRecordDialog.startRecording(dialog);
                VoiceRecordDialog.getRecordTip(dialog).setText(StringTable.get(1073));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                VoiceRecordDialog.setTouchUpTime(dialog, new Date().getTime());
                VoiceRecordDialog.getRecordTip(dialog).setText(StringTable.get(1072));

                VoiceRecordDialog.stopRecordTimer(dialog);

                // Holds shorter than 1000ms are discarded. For example, an 800ms press drops the
                // file and shows the record tip again.
                if (VoiceRecordDialog.getTouchUpTime(dialog) - VoiceRecordDialog.getTouchDownTime(dialog) < 1000) {
                    Toast.makeText(PgyerProvider.context, StringTable.get(1075), Toast.LENGTH_SHORT).show();
                    dialog.recordFile = null;

                    VoiceRecordDialog.getRecordTip(dialog).setVisibility(View.VISIBLE);
                    VoiceRecordDialog.getPlayTip(dialog).setVisibility(View.GONE);
                } else {
                    VoiceRecordDialog.getRecordTip(dialog).setVisibility(View.GONE);
                    VoiceRecordDialog.getPlayTip(dialog).setVisibility(View.VISIBLE);
                    if (dialog.recordFile != null) {
                        // Stored under the keys voicefile and voiceTime, with the time taken from
                        // the text the time view currently shows.
                        PreferenceUtil.put("voicefile", dialog.recordFile.getAbsolutePath());
                        PreferenceUtil.put("voiceTime",
                                dialog.timeView.getText().toString());
                    }
                }
                VoiceRecordDialog.handleTouch(dialog, v);
                break;
        }
        return false;
    }
}
