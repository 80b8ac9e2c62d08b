/*
 * Keeps one shared Room database, stored in the file video_.db, for the Video table. get builds it
 * on first use under a lock and caches it in a volatile field. destroyInstance closes it and
 * clears the field, so the next get builds a new one. A version change drops and recreates the
 * tables instead of migrating them, and queries may run on the main thread.
 */
package com.jalvano.app.room

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.IOException

/**
 * 视频下载数据库表房间定义
 */
@Database(entities = [Video::class], version = 4, exportSchema = false)
abstract class VideoDataBase : RoomDatabase() {

    abstract fun videoDao(): VideoDao

    companion object {

        private val logTag = VideoDataBase::class.simpleName

        @Volatile
        private var INSTANCE: VideoDataBase? = null
        fun get(context: Context): VideoDataBase {
            // Double-checked locking; the instance read here is the one returned
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    // This second read is needed because another thread may have built the
                    // database while this one waited for the lock.
                    instance = INSTANCE
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            context.applicationContext,
                            VideoDataBase::class.java,
                            "video_.db"
                        )
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                            .addCallback(
                                object : RoomDatabase.Callback() {
                                    // This runs only when the database file is first created, not
                                    // on each open.
                                    override fun onCreate(db: SupportSQLiteDatabase) {
                                        super.onCreate(db)
                                        Log.e(logTag, "onCreate db_name is=${db.path}")
                                    }
                                }
                            )
                            .build()
                        INSTANCE = instance
                    }
                }
            }
            return instance!!
        }

        @Throws(IOException::class)
        fun destroyInstance() {
            synchronized(this) {
                // Only an open database is closed, but the field is cleared either way.
                if (INSTANCE?.isOpen == true) {
                    INSTANCE!!.close()
                }
                INSTANCE = null
            }
        }
    }
}
