package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;

/**
 * Part of the LED controller stand-in: a scan hears every LedController that advertises and is
 * not connected (a connected controller stops advertising).
 */
@Implements(BluetoothLeScanner.class)
public class ShadowLedScanner extends ShadowBluetoothLeScanner {
    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        // Filters are not applied here and RSSI is fixed at -60, unlike Android, which reports
        // only matching devices with their measured RSSI.
        for (LedController controller : LedController.ALL) {
            if (!controller.connected) {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(controller.address);
                shadowOf(device).setName(controller.name);
                LedController.later(() -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                        new ScanResult(device, null, -60, 0)));
            }
        }
    }
}
