package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Part of the phone stand-in under Robolectric: as on a device, start() on a player just created is ignored. */
@Implements(MediaPlayer.class)
public class ShadowPhonePlayer extends ShadowMediaPlayer {
    @Implementation
    protected void start() {
        if (getState() != State.IDLE) {
            super.start();
        }
    }
}
