package common;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.view.ColorView02;

import toggle.ToggleView;

/**
 * Builds resource names, sends the effect direction when the direction switch changes, and sends
 * the white bar's level when the finger lifts.
 */
public final class StringResourceLookup implements ToggleView.OnToggleListener, ColorView02.OnUpActionListener {
    public static String resourceName(String prefix, int i) {
        return prefix + i;
    }

    @Override
    public void onToggled(boolean reverse) {
        MyApplication.instance.reverse = reverse;
        MyApplication.instance.sendCommand(new byte[]{-68, 7, 1, (byte) (reverse ? 1 : 0), 85});
    }

    /**
     * Sends the white frame with the bar's level 0..100 in its last two data bytes.
     */
    @Override
    public void onUpAction(int[] rgb) {
        int level = rgb[2] * 100 / 255;
        MyApplication.instance.sendCommand(new byte[]{-68, 4, 6, 0, 0, 0, 0, (byte) (level >> 8), (byte) level, 85});
    }
}
