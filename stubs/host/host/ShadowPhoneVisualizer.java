package host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/** Part of the phone stand-in under Robolectric: its Visualizer reports the capture sizes it supports. */
@Implements(Visualizer.class)
public class ShadowPhoneVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }
}
