package app.ui.listener;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.fragment.ModeFragment;
import com.itheima.wheelpicker.WheelPicker;

public final class ModeWheelListener implements WheelPicker.b_2 {
    public final ModeFragment fragment;

    public ModeWheelListener(ModeFragment modeFragment) {
        this.fragment = modeFragment;
    }

    /**
     * Sends the selected mode: its position plus the first mode number of the current tab's group.
     */
    @Override // com.itheima.wheelpicker.WheelPicker.b_2
    public final void onItemSelected(WheelPicker picker, Object data, int position) {
        ModeFragment.sendModeCommand(position + ModeFragment.GROUP_FIRST_MODES[MyApplication.instance.modeTab]);
        MyApplication.instance.modeIndex = position;
    }
}
