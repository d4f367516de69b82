/*
 * A Room database with the single sport_record table. Room generates its implementation.
 */
package com.garrilix.mvvm.room.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.garrilix.mvvm.room.dao.SportDao;
import com.garrilix.mvvm.room.entity.SportRecord;

/**
 * Changing SportRecord's columns needs a version bump and a migration.
 */
@Database(entities = {SportRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract SportDao sportDao();
}
