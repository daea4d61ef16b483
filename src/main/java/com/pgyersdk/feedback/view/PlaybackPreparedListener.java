/*
 * Disables the dialog's play button once the player is prepared; the button stays disabled until
 * PlaybackCompletionListener enables it again.
 */
package com.pgyersdk.feedback.view;

import android.media.MediaPlayer;

public class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VoiceRecordDialog dialog;

    public PlaybackPreparedListener(VoiceRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        VoiceRecordDialog.getPlayButton(dialog).setEnabled(false);

    }
}
