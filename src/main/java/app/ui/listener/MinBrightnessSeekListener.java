/*
 * Handles slider release the same way as BrightnessSeekListener: the value, raised to at least 3,
 * is sent as high and low bytes and written to the same brightness field.
 */
package app.ui.listener;

import android.widget.SeekBar;

import com.tordadex.symphonylight.app.MyApplication;

public final class MinBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Values 0 to 2 are raised to 3 before sending; for example 515 goes out as 2 and 3.
        if (progress < 3) {
            progress = 3;
        }
        MyApplication.instance.sendCommand(new byte[]{-68, 5, 6, (byte) (progress / 256), (byte) (progress % 256), 0, 0, 0, 0, 85});
        MyApplication.instance.brightness = progress;
    }
}
