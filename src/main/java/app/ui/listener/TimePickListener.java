/*
 * Confirms a time chosen in a dialog. It copies the picker's hour and minute into the timer
 * fragment's on or off time, shows the formatted time, sends the matching timer and then closes
 * the dialog.
 */
package app.ui.listener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TimePicker;

import com.tordadex.symphonylight.ui.fragment.TimerFragment;

import util.ColorUtil;

public final class TimePickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final TimerFragment fragment;
    public final TimePicker picker;
    /**
     * A value of 1 selects the on timer; every other value selects the off timer.
     */
    public final int which;

    public TimePickListener(TimerFragment timerFragment, int i, TimePicker timePicker, AlertDialog alertDialog) {
        this.fragment = timerFragment;
        this.which = i;
        this.picker = timePicker;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TimerFragment timerFragment = this.fragment;
        int which = this.which;
        TimePicker timePicker = this.picker;
        // The hour and minute are stored on the fragment first, and the displayed text is
        // formatted from those stored values.
        if (which == 1) {
            timerFragment.onHour = timePicker.getCurrentHour();
            timerFragment.onMinute = timePicker.getCurrentMinute();
            timerFragment.timerOnText.setText(ColorUtil.formatTime(timerFragment.onHour, timerFragment.onMinute));
            timerFragment.sendOnTimer();
        } else {
            timerFragment.offHour = timePicker.getCurrentHour();
            timerFragment.offMinute = timePicker.getCurrentMinute();
            timerFragment.timerOffText.setText(ColorUtil.formatTime(timerFragment.offHour, timerFragment.offMinute));
            timerFragment.sendOffTimer();
        }
        // The dialog closes in both branches, after the timer has been sent.
        this.dialog.dismiss();
    }
}
