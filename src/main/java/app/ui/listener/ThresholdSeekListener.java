/*
 * On slider release, stores the value in the static threshold field and then sends it as a single
 * command byte.
 */
package app.ui.listener;

import android.widget.SeekBar;

import com.tordadex.symphonylight.app.MyApplication;

public final class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        MyApplication.threshold = seekBar.getProgress();
        // Only the low eight bits of the progress reach the command, so 200 is sent as -56 while
        // the stored threshold stays 200.
        MyApplication.instance.sendCommand(new byte[]{-68, 18, 1, (byte) seekBar.getProgress(), 85});
    }
}
