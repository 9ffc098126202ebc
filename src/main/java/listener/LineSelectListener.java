/*
 * On confirm, sends the wheel picker's current position as the colour-order value, then closes the
 * dialog.
 */
package listener;

import android.app.AlertDialog;
import android.view.View;

import com.itheima.wheelpicker.WheelPicker;
import com.tordadex.symphonylight.app.MyApplication;

/**
 * Sends the chosen LED colour order, 0-5 for RGB, RBG, GRB, GBR, BRG, BGR.
 */
public class LineSelectListener implements View.OnClickListener {
    public final WheelPicker picker;
    public final AlertDialog dialog;

    public LineSelectListener(WheelPicker picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The position goes out unchanged in one byte, so the wheel's items must follow the listed
        // order.
        MyApplication.instance.sendCommand(new byte[]{-68, 2, 1, (byte) picker.getCurrentItemPosition(), 85});
        dialog.dismiss();
    }
}
