/*
 * Serves two roles depending on how its fragment is used. As a toggle listener it treats the
 * fragment as a timer fragment and updates the on timer. As a segment listener it treats the
 * fragment as the mic fragment: it stores the choice, starts or stops listening, shows or hides
 * the mode buttons and sends the matching commands.
 */
package app.ui.listener;

import android.view.View;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.fragment.MicFragment;
import com.tordadex.symphonylight.ui.fragment.TimerFragment;

import base.BaseFragment;

import toggle.ToggleView;

public final class MicSegmentListener implements SegmentedButtonGroup.b_2, ToggleView.OnToggleListener {
    public final BaseFragment fragment;

    public MicSegmentListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override // toggle.ToggleView.OnToggleListener
    public final void onToggled(boolean enabled) {
        // Slot 7 of the on-day array always ends as the opposite of enabled, so the array needs at
        // least eight entries; the flag is stored before sendOnTimer runs.
        TimerFragment timerFragment = (TimerFragment) this.fragment;
        boolean[] weekDays = timerFragment.onWeekDays;
        if (enabled == weekDays[7]) {
            weekDays[7] = !enabled;
        }
        timerFragment.timerOnEnabled = enabled;
        timerFragment.sendOnTimer();
    }

    @Override // com.addisonelliott.segmentedbutton.SegmentedButtonGroup.b_2
    public final void b(int i) {
        MicFragment micFragment = (MicFragment) this.fragment;
        // Stored as 1 or 2 for segments 0 and 1. Any other index is stored the same way but
        // triggers nothing else.
        MyApplication.instance.micSegment = i + 1;
        if (i == 0) {
            micFragment.startListening();
            micFragment.micModeRadioGroup.setVisibility(View.VISIBLE);
            MyApplication.instance.sendCommand(new byte[]{-68, 17, 1, 0, 85});
            MyApplication myApplication = MyApplication.instance;
            int micMode = myApplication.micMode;
            // After the segment-0 command, the stored mic mode is resent as the fourth byte. Mode
            // 0 is sent as 1, and a value above 4 sends nothing.
            if (micMode != 0 && micMode != 1) {
                if (micMode != 2) {
                    if (micMode != 3) {
                        if (micMode == 4) {
                            myApplication.sendCommand(new byte[]{-68, 19, 1, 4, 85});
                        }
                    } else {
                        myApplication.sendCommand(new byte[]{-68, 19, 1, 3, 85});
                    }
                } else {
                    myApplication.sendCommand(new byte[]{-68, 19, 1, 2, 85});
                }
            } else {
                myApplication.sendCommand(new byte[]{-68, 19, 1, 1, 85});
            }
        } else if (i == 1) {
            micFragment.stopListening();
            micFragment.micModeRadioGroup.setVisibility(View.INVISIBLE);
            MyApplication.instance.sendCommand(new byte[]{-68, 17, 1, 1, 85});
        }
    }
}
