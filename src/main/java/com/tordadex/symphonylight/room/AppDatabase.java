package com.tordadex.symphonylight.room;

import android.content.Context;

import j1.d_2;

import dao.DeviceDao;

/**
 * 数据库
 */
public abstract class AppDatabase extends d_2 {

    /**
     * Single shared instance; volatile so a finished instance is seen by every thread.
     */
    public static volatile AppDatabase instance;

    /**
     * Synchronized so concurrent first calls build only one database; later calls return that same
     * object.
     */
    public static synchronized AppDatabase getInstance(final Context context) {
        if (instance == null) {
            d_2.a_2 builder = new d_2.a_2<>(context);
            builder.f = true;
            instance = (AppDatabase) builder.a();
        }
        return instance;
    }

    public abstract DeviceDao deviceDao();

}
