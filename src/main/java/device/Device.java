/*
 * hashCode hashes only the address to stay consistent with equals, so a Device works as a key in
 * hash maps and sets.
 */
package device;

import java.util.Objects;

/**
 * 一个灯控器：名称和地址，地址相同即为同一设备
 */
public class Device {
    public final String name;
    public final String address;

    public Device(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        // address must not be null, because equals calls equals on it directly.
        return o instanceof Device && ((Device) o).address.equals(address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address);
    }
}
