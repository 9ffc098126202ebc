package app.ui.listener;

import com.tordadex.symphonylight.ui.fragment.ModeFragment;
import com.itheima.wheelpicker.WheelPicker;

public final class ModeWheelListener implements WheelPicker.b_2 {
    public final ModeFragment fragment;

    public ModeWheelListener(ModeFragment modeFragment) {
        this.fragment = modeFragment;
    }
}
