/*
 * Runs the Bluetooth LE side. startScan scans for SCAN_PERIOD and adds each new address to
 * MyApplication.instance.devices. connect opens a GATT link whose callbacks discover the service,
 * switch notifications on, and only then give the link a frame queue. send appends a frame to
 * every queue, and writeNext writes one frame at a time, each finished write starting the next.
 * Every change is posted as a BleEvent.
 */
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tordadex.symphonylight.app.MyApplication;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import enums.EventCode;
import event.BleEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Scans for LED controllers, connects them over GATT and writes frames to every connected one.
 * Each change is posted on the default EventBus as a BleEvent.
 */
@SuppressWarnings({"MissingPermission", "deprecation"})
public class BleController {
    // The service and characteristic that frames are written to, and the standard client
    // configuration descriptor used to switch notifications on.
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // Scan length in milliseconds; after it, stopScan runs.
    public static final long SCAN_PERIOD = 10000;

    public final Context context;
    // Main-thread handler used only for the scan timeout, which is why stopScan can clear all its
    // callbacks.
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Address -> GATT of every controller connecting or connected
    public final HashMap<String, BluetoothGatt> gatts = new HashMap<>();
    // Controllers whose setup has finished. Lookups go by address, because Device equality
    // compares only addresses.
    public final ArrayList<Device> connected = new ArrayList<>();
    // Frames waiting for the previous write to the same controller to finish
    public final HashMap<BluetoothGatt, ArrayDeque<byte[]>> queues = new HashMap<>();
    public BluetoothLeScanner scanner;
    public boolean scanning;

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice found = result.getDevice();
            Device device = new Device(found.getName(), found.getAddress());
            // put returns null only for an address not seen before. Repeated advertisements
            // replace the stored BluetoothDevice without posting another SCAN_RESULT.
            if (MyApplication.instance.devices.put(device, found) == null) {
                post(EventCode.SCAN_RESULT, null);
            }
        }
    };

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A connection goes on to service discovery; every other state, including a failed
            // connect, falls through to the cleanup below.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                return;
            }
            String address = gatt.getDevice().getAddress();
            // Removing the entry lets connect open this controller again, and close frees the GATT
            // client.
            gatts.remove(address);
            queues.remove(gatt);
            gatt.close();
            // A controller found in connected had finished setup, so its loss posts DISCONNECTED;
            // one that never finished posts CONNECT_FAILED. A null name does not matter, since
            // equality looks only at the address.
            post(connected.remove(new Device(null, address)) ? EventCode.DISCONNECTED : EventCode.CONNECT_FAILED, null);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic characteristic = characteristicOf(gatt);
            // A controller without the expected service or characteristic is dropped; the
            // disconnect comes back through onConnectionStateChange.
            if (characteristic == null) {
                gatt.disconnect();
                return;
            }
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor config = characteristic.getDescriptor(CONFIG);
            if (config == null) {
                // With no descriptor there is nothing to wait for, so setup finishes at once as
                // though the write had succeeded.
                onDescriptorWrite(gatt, null, BluetoothGatt.GATT_SUCCESS);
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }

        /**
         * Frames are written only once notifications are on: a phone refuses a characteristic write
         * while the descriptor write is pending.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Creating the queue is what makes send include this controller from now on.
            queues.put(gatt, new ArrayDeque<>());
            connected.add(new Device(gatt.getDevice().getName(), gatt.getDevice().getAddress()));
            post(EventCode.CONNECTED, null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only controllers with a queue are handled. The head frame is removed only now that
            // its write has finished, and then the next one is started.
            ArrayDeque<byte[]> queue = queues.get(gatt);
            if (queue != null) {
                queue.poll();
                writeNext(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The copy keeps the posted payload apart from the characteristic's own value array.
            post(EventCode.NOTIFY, characteristic.getValue().clone());
        }
    };

    public BleController(Context context) {
        this.context = context;
    }

    public static void post(EventCode type, byte[] payload) {
        EventBus.getDefault().post(new BleEvent(type, payload));
    }

    public BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system has no Bluetooth service.
        return manager == null ? null : manager.getAdapter();
    }

    public void startScan() {
        BluetoothAdapter adapter = adapter();
        // The scanner is fetched again on each call and is null when the adapter is off, so no
        // scan starts with Bluetooth disabled.
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        // A call while a scan runs does nothing, so only one timeout is ever pending.
        if (scanner == null || scanning) {
            return;
        }
        scanning = true;
        post(EventCode.SCAN_STARTED, null);
        scanner.startScan(scanCallback);
        // With SCAN_PERIOD at 10000 ms, the scan stops after ten seconds unless stopScan runs
        // sooner.
        handler.postDelayed(this::stopScan, SCAN_PERIOD);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        // Drops the pending timeout so an early stop leaves nothing to fire later.
        handler.removeCallbacksAndMessages(null);
        scanner.stopScan(scanCallback);
        post(EventCode.SCAN_FINISHED, null);
    }

    /**
     * Does nothing for a controller that is already connecting or connected.
     */
    public void connect(Device device) {
        BluetoothAdapter adapter = adapter();
        // Keyed by address, so a repeated connect for the same controller never opens a second
        // link.
        if (adapter == null || gatts.containsKey(device.address)) {
            return;
        }
        gatts.put(device.address, adapter.getRemoteDevice(device.address).connectGatt(context, false, gattCallback));
    }

    public void disconnect(Device device) {
        BluetoothGatt gatt = gatts.get(device.address);
        if (gatt != null) {
            // Map cleanup happens later, when the state change reaches onConnectionStateChange.
            gatt.disconnect();
        }
    }

    public void disconnectAll() {
        // Iterates a copy so that removals from gatts during the loop cannot disturb it.
        for (BluetoothGatt gatt : new ArrayList<>(gatts.values())) {
            gatt.disconnect();
        }
    }

    public void release() {
        stopScan();
        for (BluetoothGatt gatt : gatts.values()) {
            // Closing without a disconnect brings no further callbacks, so the maps are cleared
            // here instead.
            gatt.close();
        }
        gatts.clear();
        queues.clear();
        connected.clear();
    }

    public ArrayList<Device> getDevices() {
        // Returns the live list itself, so callers see later additions and removals.
        return connected;
    }

    /**
     * Queues the frame for every connected controller; a controller writes one frame at a time.
     */
    public void send(byte[] frame) {
        // Only controllers with a queue, those past notification setup, get frames. All queues
        // share the same frame array, and a copy of the keys is iterated.
        for (BluetoothGatt gatt : new ArrayList<>(queues.keySet())) {
            ArrayDeque<byte[]> queue = queues.get(gatt);
            queue.add(frame);
            // A queue of size 1 was idle before this add, so the write starts here; otherwise the
            // callback of the write in progress starts it. With two quick sends, the first is
            // written at once and the second waits.
            if (queue.size() == 1) {
                writeNext(gatt);
            }
        }
    }

    public void writeNext(BluetoothGatt gatt) {
        ArrayDeque<byte[]> queue = queues.get(gatt);
        BluetoothGattCharacteristic characteristic = characteristicOf(gatt);
        if (queue == null || queue.isEmpty() || characteristic == null) {
            return;
        }
        // peek, not poll, so the frame stays at the head until its write callback. This keeps a
        // non-empty queue meaning a write is under way.
        characteristic.setValue(queue.peek());
        // A write the stack refuses to start gets no callback, so the frame is dropped and the
        // next one is tried at once. The recursion ends when the queue empties.
        if (!gatt.writeCharacteristic(characteristic)) {
            queue.poll();
            writeNext(gatt);
        }
    }

    public static BluetoothGattCharacteristic characteristicOf(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE);
        // Null when the service or characteristic is absent, for example before discovery has
        // finished.
        return service == null ? null : service.getCharacteristic(CHARACTERISTIC);
    }
}
