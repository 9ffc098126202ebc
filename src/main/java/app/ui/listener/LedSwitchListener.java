/*
 * Sends one of two five-byte commands whenever the switch changes. They differ only in the fourth
 * byte, which is 1 when checked and 0 when not, and no state is kept in the application.
 */
package app.ui.listener;

import android.widget.CompoundButton;

import com.tordadex.symphonylight.app.MyApplication;

public final class LedSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            MyApplication.instance.sendCommand(new byte[]{-68, 1, 1, 1, 85});
        } else {
            MyApplication.instance.sendCommand(new byte[]{-68, 1, 1, 0, 85});
        }
    }
}
