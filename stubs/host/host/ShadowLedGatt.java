package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;

import device.BleController;

/**
 * Part of the LED controller stand-in: the app's GATT link to a LedController. The controller
 * offers one service with one write-and-notify characteristic, connects when it advertises at the
 * address (else the connection fails with status 133), takes every frame written and notifies
 * its answers.
 */
@Implements(BluetoothGatt.class)
public class ShadowLedGatt extends ShadowBluetoothGatt {
    @RealObject
    BluetoothGatt gatt;
    LedController controller;
    boolean busy;

    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        controller = LedController.at(gatt.getDevice().getAddress());
        if (controller == null) {
            LedController.later(() -> callback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        shadowOf(gatt.getDevice()).setName(controller.name);
        BluetoothGattService service = new BluetoothGattService(BleController.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BleController.CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(BleController.CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        addDiscoverableService(service);
        allowCharacteristicNotification(characteristic);
        LedController.later(() -> {
            controller.connected = true;
            connect();
        });
    }

    /** As on a phone, the descriptor write answers later, and no other write is taken until then. */
    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (busy) {
            return false;
        }
        busy = true;
        LedController.later(() -> {
            busy = false;
            getGattCallback().onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    /** As on a device, one write at a time: a write while another is in flight is refused. */
    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (busy) {
            return false;
        }
        busy = true;
        List<byte[]> answers = controller.receive(characteristic.getValue());
        LedController.later(() -> {
            busy = false;
            getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            for (byte[] answer : answers) {
                characteristic.setValue(answer);
                getGattCallback().onCharacteristicChanged(gatt, characteristic, answer);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (controller != null) {
            controller.connected = false;
        }
        super.disconnect();
    }
}
