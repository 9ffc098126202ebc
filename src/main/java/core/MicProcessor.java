/*
 * A main-thread handler drives a polling loop. Each message starts the recorder if ready is set,
 * sends the current level if active is set, then schedules the next message after PERIOD. Clearing
 * running ends the loop at the next message. A failed recorder start clears running and resets the
 * recorder.
 */
package core;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tordadex.symphonylight.app.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Records the phone's microphone into recordFile and, while running, sends its sound level to the
 * controllers about every 100 ms.
 */
public class MicProcessor {
    public static final long PERIOD = 100;
    public static MicProcessor INSTANCE;
    public MicHandler handler;
    // running: polling; ready: the recorder is still to be started; active: levels are sent
    public boolean running;
    public boolean active;
    public boolean ready;
    public final MediaRecorder recorder = new MediaRecorder();
    /**
     * Built when a MicProcessor is constructed, so MyApplication.instance must already be set by
     * then.
     */
    public final File recordFile = new File(MyApplication.instance.getCacheDir(), "mic.3gp");

    /**
     * The recorder's amplitude, 0-32767, as a level 0-255.
     */
    public static int level(int amplitude) {
        // For example, amplitude 16384 gives 16384*255/32767 = 127. The clamp keeps the result
        // within one unsigned byte.
        return Math.max(0, Math.min(255, amplitude * 255 / 32767));
    }

    public class MicHandler extends Handler {
        public MicHandler() {
            // Bound to the main looper, so the loop and every recorder call run on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (!running) {
                return;
            }
            try {
                // MediaRecorder needs this order: source, format, encoder, output file, then
                // prepare and start. ready is cleared only after start succeeds.
                if (ready) {
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(recordFile.getPath());
                    recorder.prepare();
                    recorder.start();
                    ready = false;
                }
            } catch (IOException e) {
                Log.w("MicProcessor", "cannot record", e);
                running = false;
                // reset returns the recorder to its idle state so it can be configured again
                // later.
                recorder.reset();
                return;
            }
            if (active) {
                // getMaxAmplitude gives the peak since its previous call, so each frame carries
                // the loudest sound of the last period.
                MyApplication.instance.sendCommand(new byte[]{-68, 16, 1, (byte) level(recorder.getMaxAmplitude()), 85});
            }
            // Dropping any queued message first keeps exactly one tick pending, even when a
            // message was also sent from elsewhere.
            removeMessages(0);
            sendEmptyMessageDelayed(0, PERIOD);
        }
    }
}
