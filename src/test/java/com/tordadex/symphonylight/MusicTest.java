/*
 * Robolectric tests of the music screen. m fills the shadow MediaStore, grants audio access,
 * connects an LedController and opens the screen. It must run before the other helpers, because
 * they read f and led. rows and now encode the list and the player as strings. cap feeds
 * Visualizer captures so the tests can check the colour frames sent to the controller.
 */
package com.tordadex.symphonylight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.fragment.MusicFragment;
import host.LedController;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import util.ColorUtil;

public class MusicTest extends AppHarness {
    static final String[] AUDIO = {"android.permission.READ_MEDIA_AUDIO", "android.permission.RECORD_AUDIO"};
    LedController led;
    MusicFragment f;

    /**
     * Arguments come in triples of file name, duration in ms and size in bytes. Every row gets the
     * artist Art, and every MediaPlayer reports 185000 ms.
     */
    void m(Object... r) {
        shadowOf(MyApplication.instance).grantPermissions(AUDIO);
        for (int i = 0; i < r.length; i += 3) {
            ContentValues v = new ContentValues();
            v.put("_display_name", (String) r[i]);
            v.put("title_key", (String) r[i]);
            v.put("artist", "Art");
            v.put("duration", (Integer) r[i + 1]);
            v.put("_size", (Integer) r[i + 2]);
            MyApplication.instance.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
        ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(185000, 0));
        led = startConnected();
        f = show(R.id.music);
    }

    void click(int id) { f.getView().findViewById(id).performClick(); idle(); }

    void tap(int i) { f.songListView.performItemClick(f.songListView.getChildAt(i), i, i); idle(); }

    String t(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Gives the count, then for each shown row its title/subtitle followed by * when the row
     * background colour is non-zero. For example, "2:A.mp3/Art;B.mp3/Art*;" means B is
     * highlighted.
     */
    String rows() {
        String s = f.songListView.getCount() + ":";
        for (int i = 0; i < f.songListView.getChildCount(); i++) {
            View v = f.songListView.getChildAt(i);
            s += t(v, android.R.id.text1) + "/" + t(v, android.R.id.text2)
                    + (((ColorDrawable) v.getBackground()).getColor() != 0 ? "*;" : ";");
        }
        return s;
    }

    String now() { return f.songTitleView.getText() + (f.mediaPlayer.isPlaying() ? "+ " : "- "); }

    int img() { return shadowOf(f.playButton.getDrawable()).getCreatedFromResId(); }

    /**
     * 185000 ms is the duration every player reports, so this wait lets the current song finish.
     */
    void end() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(185000)); }

    /**
     * The sampling rate is in milliHertz, as Visualizer reports it, so this means 44.1 kHz. Every
     * waveform byte equals level, and the FFT holds 100 only at index 2 * bin, the real part of
     * that bin.
     */
    void cap(int level, int bin) {
        shadowOf(f.visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            public int getSamplingRate() { return 44100000; }
            public int getWaveForm(byte[] w) { Arrays.fill(w, (byte) level); return 0; }
            public int getFft(byte[] b) { b[2 * bin] = 100; return 0; }
        });
        shadowOf(f.visualizer).triggerDataCapture();
        idle();
    }

    void touch(int action, int x) {
        long t = SystemClock.uptimeMillis();
        f.progressBar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 5, 0));
    }

    /**
     * Ann-Song.mp3 splits into title and artist, and the 1000-byte file is left out. While access
     * is denied, the list is empty and the buttons play nothing. Once access is granted and the
     * result is delivered, the list reloads, play starts the song, and the old player must be
     * released into END.
     */
    @Test
    public void listsAudioOnlyWithPermission() {
        m("Ann-Song.mp3", 185000, 900000, "Tiny.mp3", 1000, 1000);
        assertEquals("1:Song.mp3/Ann;", rows());
        shadowOf(MyApplication.instance).denyPermissions(AUDIO);
        show(R.id.color);
        f = show(R.id.music);
        click(R.id.iv_play);
        click(R.id.iv_next);
        click(R.id.iv_last);
        assertEquals("0:- ", rows() + now());
        MediaPlayer old = f.mediaPlayer;
        shadowOf(MyApplication.instance).grantPermissions(AUDIO);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, AUDIO, new int[]{0, 0});
        idle();
        click(R.id.iv_play);
        assertEquals("1:Song.mp3/Ann*;Song.mp3+ ", rows() + now());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }

    @Test
    public void noMediaCursorListsNothing() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        m();
        assertEquals("0:", rows());
    }

    /**
     * The end time and progress max follow the row's 61000 ms, not the player's 185000. Two play
     * clicks pause and then resume. Both progress timers must be cancelled once the screen is
     * left, because schedule throws on a cancelled Timer.
     */
    @Test
    public void tapPlaysSong() {
        m("A.mp3", 185000, 900000, "B.mp3", 61000, 900000);
        tap(0);
        tap(1);
        assertEquals("B.mp3+ 1:01 61000", now() + f.endTimeView.getText() + " " + f.progressBar.getMax());
        assertEquals("2:A.mp3/Art;B.mp3/Art*;", rows());
        assertEquals(R.mipmap.ic_pause, img());
        click(R.id.iv_play);
        click(R.id.iv_play);
        assertEquals("B.mp3+ ", now());
        Timer[] timers = {f.progressTimer, null};
        click(R.id.iv_next);
        timers[1] = f.progressTimer;
        show(R.id.color);
        for (Timer t : timers) {
            assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() { public void run() {} }, 1));
        }
    }

    @Test
    public void playPauseNextPreviousAndEnd() {
        m("A.mp3", 185000, 900000, "B.mp3", 185000, 900000, "C.mp3", 185000, 900000);
        String s = "";
        for (int id : new int[]{R.id.iv_play, R.id.iv_play, R.id.iv_play, R.id.iv_next, R.id.iv_last}) {
            click(id);
            s += now();
        }
        end();
        assertEquals("A.mp3+ A.mp3- A.mp3+ B.mp3+ A.mp3+ B.mp3+ ", s + now());
    }

    /**
     * The drag must land near 92500 ms, half of 185000. The start time is driven by a real-time
     * Timer, so the loop sleeps and idles for up to about five seconds.
     */
    @Test
    public void dragSeeksAndStartTimeFollows() throws Exception {
        m("A.mp3", 185000, 900000);
        tap(0);
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 156);
        touch(MotionEvent.ACTION_UP, 156);
        idle();
        assertEquals(92500, f.mediaPlayer.getCurrentPosition(), 100);
        for (int i = 0; i < 500 && !"1:32".equals(f.startTimeView.getText().toString()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("1:32", f.startTimeView.getText().toString());
    }

    /**
     * After the activity pauses, a further capture sends no frame, playback stops and the play
     * icon shows.
     */
    @Test
    public void fftSendsColourUntilScreenLeft() {
        m("A.mp3", 185000, 900000);
        tap(0);
        cap(127, 10);
        assertArrayEquals(LedController.frame(4, 0, 61, 2, 242, 0, 0), led.last());
        int n = led.frames.size();
        controller.pause();
        cap(127, 10);
        assertEquals(n, led.frames.size());
        assertFalse(f.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.ic_play, img());
    }

    /**
     * Splitting keeps the spaces, so " X - Y.mp3" gives title " Y.mp3" and artist " X ". A-B-C.mp3
     * keeps only B and A. Only files over 800000 bytes are listed.
     */
    @Test
    public void nameSplitAndSizeCutoff() {
        m(" X - Y.mp3", 1000, 900000, "A-B-C.mp3", 1000, 800001, "Plain.mp3", 1000, 900000, "S-T.mp3", 1000, 800000);
        assertEquals("3: Y.mp3/ X ;B/A;Plain.mp3/Art;", rows());
    }

    /**
     * Previous from the first song wraps to C, and next from C wraps to A. The final previous
     * returns to C, and the end of C wraps to A.
     */
    @Test
    public void wrapAround() {
        m("A.mp3", 185000, 900000, "B.mp3", 185000, 900000, "C.mp3", 185000, 900000);
        click(R.id.iv_last);
        String s = now();
        click(R.id.iv_next);
        s += now();
        click(R.id.iv_last);
        end();
        assertEquals("C.mp3+ A.mp3+ A.mp3+ ", s + now());
    }

    /**
     * Minutes are not capped and seconds round down: 59999 ms gives 0:59 and 3661000 ms gives
     * 61:01.
     */
    @Test
    public void formatTime() {
        assertEquals("0:00 0:59 3:05 10:00 61:01", ColorUtil.formatTime(0) + " " + ColorUtil.formatTime(59999) + " "
                + ColorUtil.formatTime(185000) + " " + ColorUtil.formatTime(600000) + " " + ColorUtil.formatTime(3661000));
    }

    /**
     * Frames are sent even with no song playing. Both level and bin change the frame, while level
     * 10 or bin 49 sends none.
     */
    @Test
    public void fftToColour() {
        m();
        cap(127, 5);
        assertArrayEquals(LedController.frame(4, 0, 30, 2, 242, 0, 0), led.last());
        cap(100, 5);
        assertArrayEquals(LedController.frame(4, 0, 31, 2, 248, 0, 0), led.last());
        cap(127, 3);
        assertArrayEquals(LedController.frame(4, 1, 50, 2, 242, 0, 0), led.last());
        int n = led.frames.size();
        cap(10, 10);
        cap(127, 49);
        assertEquals(n, led.frames.size());
    }
}
