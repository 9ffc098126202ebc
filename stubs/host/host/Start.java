package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric (its host here) with two LED controllers advertising, taps
 * the first one found, and prints the screen and the frames each controller received.
 * Run: mvn -B -ntp test -Dtest=host.Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        shadowOf(MyApplication.instance)
                .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        LedController.ALL.clear();
        LedController.advertise("LED-1", "00:11:22:33:44:01").ledCount = 300;
        LedController.advertise("LED-2", "00:11:22:33:44:02");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        activity.bleListRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        for (LedController led : LedController.ALL) {
            System.out.println(led.name + " " + led.address + " received:");
            for (byte[] frame : led.frames) {
                System.out.println("  " + LedController.hex(frame));
            }
        }
        controller.pause().stop().destroy();
    }

    static void print(MainActivity activity) {
        System.out.println("title: " + activity.titleText.getText() + " | found: " + activity.bleDevices.size()
                + " | bound: " + activity.boundDevices.size() + " | connected: " + activity.bleNumText.getText());
    }
}
