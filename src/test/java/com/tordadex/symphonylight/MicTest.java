/*
 * Robolectric tests of the microphone screen. open connects an LedController and shows the screen,
 * setting the led and f fields that every other helper reads. The tests then drive the screen's
 * segments, effect radios, sensitivity bar and mic icon. They check the views, the stored app
 * fields and the frames the controller received. Phone recording is checked through the
 * MediaRecorder shadow of MicProcessor.INSTANCE.
 */
package com.tordadex.symphonylight;

import static android.Manifest.permission.*;
import static android.view.View.*;
import static host.LedController.frame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaRecorder.*;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.fragment.MicFragment;

import org.junit.Test;

import java.time.Duration;

import core.MicProcessor;
import host.LedController;
import host.ShadowMicRecorder;
import nl.invissvenska.pulsatingripple.PulsatingLayout;

public class MicTest extends AppHarness {
    LedController led;
    MicFragment f;

    /**
     * With grant false the audio permissions stay denied, since Robolectric denies any permission
     * that has not been granted.
     */
    void open(boolean grant) {
        if (grant) {
            shadowOf(MyApplication.instance).grantPermissions(READ_MEDIA_AUDIO, RECORD_AUDIO);
        }
        led = startConnected();
        f = show(R.id.mic);
    }

    /**
     * The group stub reports only changes of position, so clicking the segment that is already
     * selected triggers nothing.
     */
    void seg(int i) {
        f.micModeGroup.getChildAt(i).performClick();
        idle();
    }

    /**
     * Advances the main looper clock by ms and runs the delayed work that falls due, such as the
     * level sampling.
     */
    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void assertRipple(boolean on) {
        PulsatingLayout p = f.pulsatingLayout;
        assertEquals(on, p.animating);
        assertEquals(on ? VISIBLE : INVISIBLE, p.rippleViews.get(0).getVisibility());
    }

    /**
     * micMode 3 must check rb_dynamic, the third of classic, soft, dynamic and disco. The expected
     * frames put the position one below the stored segment: micSegment 1 gives 0x11 0, and after
     * reopening with 2 the position is 1 and the frame is 0x11 1.
     */
    @Test
    public void openAsksAndRestores() {
        MyApplication a = MyApplication.instance;
        a.micSegment = 1;
        a.micMode = 3;
        MyApplication.threshold = 40;
        open(true);
        assertArrayEquals(new String[]{READ_MEDIA_AUDIO, RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(40, f.sensitivityBar.getProgress());
        assertEquals(R.id.rb_dynamic, f.micModeRadioGroup.getCheckedRadioButtonId());
        assertTrue(led.received(frame(0x11, 0)));
        assertArrayEquals(frame(0x13, 3), led.last());
        a.micSegment = 2;
        show(R.id.color);
        f = show(R.id.mic);
        assertEquals(1, f.micModeGroup.getPosition());
        assertEquals(INVISIBLE, f.micModeRadioGroup.getVisibility());
        assertArrayEquals(frame(0x11, 1), led.last());
    }

    @Test
    public void phoneMicRecordsAndSendsLevel() {
        open(true);
        // Choosing segment 1 first makes seg(0) a real change. Clearing the frames afterwards
        // leaves only the phone-mic frames, 0x11 0 then 0x13 1.
        seg(1);
        led.frames.clear();
        seg(0);
        assertEquals(VISIBLE, f.micModeRadioGroup.getVisibility());
        assertRipple(true);
        MicProcessor p = MicProcessor.INSTANCE;
        assertEquals(STATE_RECORDING, shadowOf(p.recorder).getState());
        assertEquals(p.recordFile.getPath(), shadowOf(p.recorder).getOutputPath());
        assertArrayEquals(frame(0x11, 0), led.frames.get(0));
        assertArrayEquals(frame(0x13, 1), led.frames.get(1));
        ShadowMicRecorder.amplitude = 32767;
        wait(100);
        assertArrayEquals(frame(0x10, 255), led.last());
    }

    @Test
    public void controllerMicStopsPhoneMic() throws Exception {
        open(true);
        seg(1);
        seg(0);
        MicProcessor p = MicProcessor.INSTANCE;
        // The file is made by hand so the test can see it deleted when the controller mic stops
        // the phone recording.
        p.recordFile.createNewFile();
        seg(1);
        wait(300);
        assertFalse(p.running);
        assertRipple(false);
        assertEquals(STATE_INITIAL, shadowOf(p.recorder).getState());
        assertFalse(p.recordFile.exists());
        assertEquals(INVISIBLE, f.micModeRadioGroup.getVisibility());
        assertArrayEquals(frame(0x11, 1), led.last());
    }

    /**
     * The ids are in mode order, so the m-th radio stores and sends m; for example, rb_dynamic
     * gives 3.
     */
    @Test
    public void effectRadiosStoreAndSend() {
        open(true);
        int[] ids = {R.id.rb_classic, R.id.rb_soft, R.id.rb_dynamic, R.id.rb_disco};
        for (int m = 1; m <= 4; m++) {
            f.getView().findViewById(ids[m - 1]).performClick();
            idle();
            assertEquals(m, MyApplication.instance.micMode);
            assertArrayEquals(frame(0x13, m), led.last());
        }
    }

    @Test
    public void sensitivitySentOnReleaseAndKept() {
        open(true);
        SeekBar b = f.sensitivityBar;
        long t = SystemClock.uptimeMillis();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            b.dispatchTouchEvent(MotionEvent.obtain(t, t, a, b.getWidth() / 2f, 5, 0));
        }
        idle();
        int v = b.getProgress();
        assertTrue(v > 0 && v < 255);
        assertArrayEquals(frame(0x12, v), led.last());
        show(R.id.color);
        f = show(R.id.mic);
        assertEquals(v, f.sensitivityBar.getProgress());
    }

    /**
     * Each tap flips listening. The processor is expected to run only after the fourth and sixth
     * taps, which follow the choice of segment 1, and not after the second tap. Leaving the screen
     * must stop it.
     */
    @Test
    public void micIconTogglesAndLeavingStops() {
        open(true);
        for (int i = 0; i < 6; i++) {
            if (i == 2) {
                seg(1);
            }
            f.micIcon.performClick();
            idle();
            assertEquals(i % 2 == 1, f.listening);
            assertEquals(i == 3 || i == 5, MicProcessor.INSTANCE.running);
        }
        show(R.id.color);
        assertFalse(MicProcessor.INSTANCE.running);
        assertRipple(false);
    }

    @Test
    public void deniedPermissionRecordsNothing() {
        open(false);
        seg(1);
        seg(0);
        wait(300);
        assertNull(MicProcessor.INSTANCE);
        assertRipple(true);
        assertArrayEquals(frame(0x13, 1), led.last());
    }

    /**
     * Scales 0..32767 onto 0..255 and drops the fraction, so 16384 gives 127. Inputs outside that
     * range clamp to 0 or 255.
     */
    @Test
    public void amplitudeToLevel() {
        assertEquals(0, MicProcessor.level(0));
        assertEquals(127, MicProcessor.level(16384));
        assertEquals(255, MicProcessor.level(32767));
        assertEquals(0, MicProcessor.level(-9));
        assertEquals(255, MicProcessor.level(40000));
    }
}
