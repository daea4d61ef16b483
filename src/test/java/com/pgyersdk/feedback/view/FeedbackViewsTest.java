/*
 * Exercises two feedback views by hand: a drawing view that paints red strokes over a picture, and
 * a voice dialog whose button records while it is held. Touch events are built by touch() and fed
 * straight to the views, and the main looper is idled where timed UI updates must run.
 */
package com.pgyersdk.feedback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pgyersdk.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackViewsTest {
    private static MotionEvent touch(int action, float x, float y) {
        // The down time and event time are the same instant and the meta state is 0; only the
        // action and position matter to these tests.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawingViewDrawsAStrokeSavesItAndClears() {
        // Native graphics mode, set on this test, makes drawing write real pixels, so the bitmap
        // can be read back.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawingView view = new DrawingView(activity);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        view.setImageBitmap(picture);
        view.setstyle(6f);

        // The line from (5,20) to (35,20) passes through the sampled pixel (20,20).
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 20));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 35, 20));
        // onDraw is called by hand on a throwaway canvas, since no layout pass draws the view
        // here.
        view.onDraw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 35, 20));
        assertEquals(Color.RED, view.getBitmap().getPixel(20, 20));

        view.saveDrawing();
        assertEquals(Color.RED, view.getBitmap().getPixel(20, 20));

        view.recycle();
        assertNull(view.getBitmap());
    }

    @Test
    public void voiceButtonStartsAndStopsARecording() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Recording needs the audio permission, which is granted before the dialog is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceRecordDialog dialog = new VoiceRecordDialog(activity);
        dialog.show();
        View voice = dialog.voiceButton;

        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        assertNotNull(dialog.recordFile);
        // Real time passes so the press lasts over a second, and idling then runs the timer
        // updates the dialog posted.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VoiceRecordDialog.STATE_RECORDING, dialog.timeView.state);
        assertNotEquals("", dialog.timeView.getText().toString());
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));

        // Releasing a long press keeps the recording: playback is offered and the file path is
        // saved under voicefile.
        assertEquals(View.VISIBLE, VoiceRecordDialog.getPlayTip(dialog).getVisibility());
        assertTrue(VoiceRecordDialog.getPlayButton(dialog).isEnabled());
        assertEquals(dialog.recordFile.getAbsolutePath(), activity.getSharedPreferences(PreferenceUtil.NAME,
                Context.MODE_PRIVATE).getString("voicefile", null));

        // An immediate second press and release lasts under a second, so no file is kept and a
        // toast is shown instead.
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        assertNull("a press under a second is dropped", dialog.recordFile);
        assertEquals("1075", ShadowToast.getTextOfLatestToast());
    }
}
