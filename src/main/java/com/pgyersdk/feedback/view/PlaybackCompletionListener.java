/*
 * When playback finishes, stops both of the dialog's timers, marks the time view as play-complete
 * and re-enables the play button that PlaybackPreparedListener disabled.
 */
package com.pgyersdk.feedback.view;

import android.media.MediaPlayer;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private static final int VOICE_PLAY_COMPLATE = 3;

    public final VoiceRecordDialog dialog;

    public PlaybackCompletionListener(VoiceRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        dialog.recordTimer.cancel();
        dialog.playTimer.cancel();
        dialog.timeView.setState(VOICE_PLAY_COMPLATE);
        VoiceRecordDialog.getPlayButton(dialog).setEnabled(true);
    }
}
