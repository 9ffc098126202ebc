/*
 * Concrete AppDatabase that wires Room by hand. createOpenHelper gives the configured SQLite
 * helper factory a RoomOpenHelper driven by SchemaCallback. The invalidation tracker and
 * clearAllTables both cover only the ble table. deviceDao hands out one shared DeviceDaoImpl per
 * database.
 */
package com.tordadex.symphonylight.room;

import android.content.Context;

import dao.DeviceDao;
import dao.DeviceDaoImpl;
import dao.SchemaCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile DeviceDaoImpl _deviceDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new SchemaCallback(this), "ble");
    Context context = configuration.context;
    // The context is checked before the helper configuration is built from it.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context)
        .name(configuration.name).callback(_openCallback).build());
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "ble");
  }

  @Override
  public final void clearAllTables() {
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM ble");
  }

  @Override
  public final DeviceDao deviceDao() {
    // Double-checked locking: the volatile read lets later calls skip the lock, and the second
    // null test inside synchronized stops two racing threads from each creating a DeviceDaoImpl.
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDaoImpl(this);
        }
        return _deviceDao;
      }
    }
  }
}
