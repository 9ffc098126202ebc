package host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the phone's microphone under Robolectric: while recording, the recorder's
 * amplitude is whatever the room's sound is set to.
 */
@Implements(MediaRecorder.class)
public class ShadowMicRecorder extends ShadowMediaRecorder {
    public static int amplitude;

    @Implementation
    protected int getMaxAmplitude() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("not recording");
        }
        return amplitude;
    }
}
