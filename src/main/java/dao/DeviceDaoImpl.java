/*
 * Implements DeviceDao with raw SQL on table ble of the Room database it is given. getAll reads
 * every row into Device objects; insert and delete write through the writable database.
 */
package dao;

import android.database.Cursor;

import com.tordadex.symphonylight.room.AppDatabase_Impl;

import java.util.ArrayList;

import device.Device;

public class DeviceDaoImpl implements DeviceDao {
    public final AppDatabase_Impl database;

    public DeviceDaoImpl(AppDatabase_Impl database) {
        this.database = database;
    }

    @Override
    public ArrayList<Device> getAll() {
        ArrayList<Device> devices = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws; the columns come back
        // in SELECT order, name then address.
        try (Cursor cursor = database.query("SELECT name, address FROM ble", null)) {
            while (cursor.moveToNext()) {
                // With no ORDER BY, the row order is whatever SQLite returns.
                devices.add(new Device(cursor.getString(0), cursor.getString(1)));
            }
        }
        return devices;
    }

    /**
     * A controller bound again replaces its row.
     */
    @Override
    public void insert(Device device) {
        database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO ble (address, name) VALUES (?, ?)", new Object[]{device.address, device.name});
    }

    @Override
    public void delete(Device device) {
        // Matches only by address, the primary key, so the stored name plays no part.
        database.getOpenHelper().getWritableDatabase().execSQL(
                "DELETE FROM ble WHERE address = ?", new Object[]{device.address});
    }
}
