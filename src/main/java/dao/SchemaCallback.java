/*
 * Gives Room's open helper schema version 1 and the SQL that creates or drops table ble, whose
 * primary key is the address.
 */
package dao;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tordadex.symphonylight.room.AppDatabase_Impl;

/**
 * Creates and checks table ble: one row per bound LED controller.
 */
public class SchemaCallback extends RoomOpenHelper.Delegate {
    public final AppDatabase_Impl database;

    public SchemaCallback(AppDatabase_Impl database) {
        // 1 is the schema version handed to Room's delegate.
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS ble (address TEXT NOT NULL PRIMARY KEY, name TEXT)");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS ble");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Always reports the schema as valid, so Room opens an existing table ble without
        // comparing its columns.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
