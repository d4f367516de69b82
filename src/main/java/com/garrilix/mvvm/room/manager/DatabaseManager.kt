package com.garrilix.mvvm.room.manager

import android.content.Context
import androidx.room.Room
import com.garrilix.mvvm.room.database.AppDatabase

/** The app's Room database; the Application calls [init] in onCreate. Queries run off the main thread. */
object DatabaseManager {
    private lateinit var database: AppDatabase

    fun init(context: Context) {
        database = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app.db").build()
    }

    fun getDatabase(): AppDatabase = database
}
