/*
 * Room database at schema version 1 holding only MessageEntity rows, reached through messageDao.
 */
package com.selreria.cssdk.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.selreria.cssdk.bean.MessageEntity

@Database(entities = [MessageEntity::class],version = 1,exportSchema = false)
abstract class AppDatabase: RoomDatabase() {
    abstract fun messageDao(): MessageDao
}
