package common;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.fragment.ColorFragment;
import com.tordadex.symphonylight.view.ColorView02;

import toggle.ToggleView;

/**
 * Builds resource names, sends the effect direction when the direction switch changes, and sends
 * the white bar's colour when the finger lifts.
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

    @Override
    public void onUpAction(int[] rgb) {
        ColorFragment.sendRgbColor(rgb[0], rgb[1], rgb[2]);
    }
}
