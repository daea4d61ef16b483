// Stand-in for the feedback SDK's voice-feedback dialog (the SDK is not in the project, not served): a press on
// its voice button records from the microphone into the cache folder, its timer shows the seconds, and its
// play button plays the recording back. The project's listeners and timer task of this package drive it.
package com.pgyersdk.feedback.view;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pgyersdk.PgyerProvider;
import com.pgyersdk.text.StringTable;

import java.io.File;
import java.util.Date;
import java.util.Timer;

public class VoiceRecordDialog extends Dialog {
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PLAYING = 2;

    public Timer recordTimer = new Timer(true);
    public Timer playTimer = new Timer(true);
    public TimeView timeView;
    public File recordFile;
    public Button voiceButton;
    private final TextView recordTip;
    private final TextView playTip;
    private final Button playButton;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private long touchDownTime;
    private long touchUpTime;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 20003) {
                timeView.setText(msg.obj + "\"");
            }
        }
    };

    /** The seconds of the recording; its state tells recording, playing and played apart by colour. */
    public static class TimeView extends TextView {
        public int state;

        public TimeView(Context context) {
            super(context);
        }

        public void setState(int state) {
            this.state = state;
            setTextColor(state == STATE_RECORDING ? 0xFFE53935 : state == STATE_PLAYING ? 0xFF43A047 : 0xFF212121);
        }
    }

    public VoiceRecordDialog(Context context) {
        super(context);
        PgyerProvider.context = context.getApplicationContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        recordTip = new TextView(context);
        recordTip.setText(StringTable.get(1072));
        playTip = new TextView(context);
        playTip.setVisibility(View.GONE);
        timeView = new TimeView(context);
        voiceButton = new Button(context);
        voiceButton.setText(StringTable.get(1072));
        playButton = new Button(context);
        playButton.setText("\u25B6");
        playButton.setEnabled(false);
        root.addView(recordTip);
        root.addView(playTip);
        root.addView(timeView);
        root.addView(voiceButton);
        root.addView(playButton);
        voiceButton.setOnTouchListener(new VoiceTouchListener(this));
        root.setOnTouchListener(new OuterTouchListener(this));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        setContentView(root);
    }

    public static void startRecording(VoiceRecordDialog dialog) {
        dialog.touchDownTime = new Date().getTime();
        dialog.recordFile = new File(dialog.getContext().getCacheDir(), "voice.amr");
        try {
            MediaRecorder recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(dialog.recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            dialog.recorder = recorder;
        } catch (Exception e) {
            dialog.recordFile = null;
            return;
        }
        dialog.timeView.setState(STATE_RECORDING);
        dialog.recordTimer = new Timer(true);
        dialog.recordTimer.schedule(new TimerTickTask(dialog), 0, 1000);
    }

    public static void stopRecordTimer(VoiceRecordDialog dialog) {
        dialog.recordTimer.cancel();
        if (dialog.recorder != null) {
            try {
                dialog.recorder.stop();
            } catch (RuntimeException e) {
                dialog.recordFile = null;
            }
            dialog.recorder.release();
            dialog.recorder = null;
        }
    }

    /** After a touch the play button is offered when there is a recording and nothing plays. */
    public static void handleTouch(VoiceRecordDialog dialog, View v) {
        dialog.playButton.setEnabled(dialog.recordFile != null && dialog.player == null);
    }

    private void play() {
        if (recordFile == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(new PlaybackPreparedListener(this));
            player.setOnCompletionListener(new PlaybackCompletionListener(this) {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    super.onCompletion(mp);
                    mp.release();
                    player = null;
                }
            });
            player.setDataSource(recordFile.getAbsolutePath());
            player.prepare();
            player.start();
            timeView.setState(STATE_PLAYING);
            playTimer = new Timer(true);
            playTimer.schedule(new TimerTickTask(this), 0, 1000);
        } catch (Exception e) {
            player = null;
        }
    }

    public static View getPlayButton(VoiceRecordDialog dialog) {
        return dialog.playButton;
    }

    public static Handler getHandler(VoiceRecordDialog dialog) {
        return dialog.handler;
    }

    public static TextView getRecordTip(VoiceRecordDialog dialog) {
        return dialog.recordTip;
    }

    public static View getPlayTip(VoiceRecordDialog dialog) {
        return dialog.playTip;
    }

    public static void setTouchUpTime(VoiceRecordDialog dialog, long time) {
        dialog.touchUpTime = time;
    }

    public static long getTouchUpTime(VoiceRecordDialog dialog) {
        return dialog.touchUpTime;
    }

    public static long getTouchDownTime(VoiceRecordDialog dialog) {
        return dialog.touchDownTime;
    }
}
