/*
 * Builds the single Room database holding the four cached entity types and hands out its DAO.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

/**
 * With destructive fallback, raising this version without a migration drops and recreates every
 * table, losing cached rows.
 */
@Database(entities = {Account.class, VehicleLite.class, UserAccount.class, User.class}, version = 13, exportSchema = true)
@TypeConverters ({AppTypeConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    public abstract AppDao getDao();

    private static AppDatabase database;

    // Synchronized so concurrent first calls build only one instance; later calls ignore the
    // context argument.
    public static synchronized AppDatabase getDatabase (Context context) {
        if (database == null) {
            database = Room.databaseBuilder(context, AppDatabase.class, "cache_db")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return database;
    }
}
