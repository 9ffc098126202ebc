/*
 * Click handler for the confirm button of a dialog that holds an EditText. When parsing fails it
 * returns before dismissing, so the dialog stays open.
 */
package listener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.activity.MainActivity;

/**
 * Sends and stores the number of LEDs entered; a field that is not a number sends nothing.
 */
public class PointSetListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText pointText;
    public final AlertDialog dialog;

    public PointSetListener(MainActivity activity, EditText pointText, AlertDialog dialog) {
        this.activity = activity;
        this.pointText = pointText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int count;
        try {
            count = Integer.parseInt(pointText.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty text and text such as "x" end up here, so no frame is sent and ledCount is
            // unchanged.
            return;
        }
        // The count is split big-endian into a high and a low byte, e.g. 300 gives 1 and 44
        // (0x2C). Counts above 65535 lose their upper bits.
        MyApplication.instance.sendCommand(new byte[]{-68, 3, 2, (byte) (count >> 8), (byte) count, 85});
        MyApplication.instance.ledCount = count;
        dialog.dismiss();
    }
}
