package dao;

import java.util.ArrayList;

import device.Device;

/**
 * The bound LED controllers, table ble.
 */
public interface DeviceDao {
    ArrayList<Device> getAll();

    void insert(Device device);

    void delete(Device device);
}
