/*
 * Runnable that writes the size of the BLE controller's device list into MainActivity's
 * bleNumText; kind is stored but run never reads it.
 */
package task;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.activity.MainActivity;

/**
 * Shows the number of connected controllers.
 */
public class RefreshTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public RefreshTask(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // This changes a TextView, so the task has to run on the main thread.
        activity.bleNumText.setText(String.valueOf(MyApplication.instance.bleController.getDevices().size()));
    }
}
