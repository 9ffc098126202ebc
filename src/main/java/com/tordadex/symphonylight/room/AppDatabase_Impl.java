package com.tordadex.symphonylight.room;

import android.content.Context;

import dao.DeviceDao;
import dao.DeviceDaoImpl;
import dao.SchemaCallback;

import j1.a_2;
import j1.c_2;
import j1.e_2;

import o1.b_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile DeviceDaoImpl _deviceDao;

  @Override
  public final b_2 d(a_2 configuration) {
    // The open callback carries the schema handling for this database into the helper built below.
    e_2 _openCallback = new e_2(configuration, new SchemaCallback(this));
    Context context = configuration.b;
    // Fails before the helper is built, because the helper cannot be created without a context.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new b_2(context, configuration.c, _openCallback);
  }

  @Override
  public final c_2 c() {
    return new c_2(this, "ble");
  }

  @Override
  public final DeviceDao deviceDao() {
    // Double-checked creation: the unlocked read keeps later calls cheap, and the locked re-check
    // stops two threads each creating a DAO.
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
