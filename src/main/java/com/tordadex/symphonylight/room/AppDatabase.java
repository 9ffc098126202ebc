/*
 * Lazily builds one Room database over the file ble.db under the class lock, with queries allowed
 * on the main thread, and exposes DeviceDao through deviceDao.
 */
package com.tordadex.symphonylight.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.DeviceDao;

/**
 * 数据库
 */
public abstract class AppDatabase extends RoomDatabase {

    public static volatile AppDatabase instance;

    public static synchronized AppDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, AppDatabase.class, "ble.db").allowMainThreadQueries().build();
        }
        return instance;
    }

    public abstract DeviceDao deviceDao();

}
