/*
 * Maps the checked mic-mode radio button to a mode number, stores it in the application and sends
 * it as the fourth byte of a command.
 */
package app.ui.listener;

import android.widget.RadioGroup;

import com.tordadex.symphonylight.R;
import com.tordadex.symphonylight.app.MyApplication;

public final class MicModeRadioListener implements RadioGroup.OnCheckedChangeListener {
    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Classic is 1, soft 2, dynamic 3 and disco 4. MicSegmentListener resends these same
        // numbers when segment 0 is chosen, so a change here needs a matching change there. Any
        // other id, including -1 when the group is cleared, does nothing.
        switch (i) {
            case R.id.rb_classic: {
                MyApplication myApplication = MyApplication.instance;
                myApplication.micMode = 1;
                myApplication.sendCommand(new byte[]{-68, 19, 1, 1, 85});
                return;
            }
            case R.id.rb_disco: {
                MyApplication myApplication = MyApplication.instance;
                myApplication.micMode = 4;
                myApplication.sendCommand(new byte[]{-68, 19, 1, 4, 85});
                return;
            }
            case R.id.rb_dynamic: {
                MyApplication myApplication = MyApplication.instance;
                myApplication.micMode = 3;
                myApplication.sendCommand(new byte[]{-68, 19, 1, 3, 85});
                return;
            }
            case R.id.rb_soft: {
                MyApplication myApplication = MyApplication.instance;
                myApplication.micMode = 2;
                myApplication.sendCommand(new byte[]{-68, 19, 1, 2, 85});
                return;
            }
            default:
                return;
        }
    }
}
