/*
 * Builds the app's single Room database, version 4 with Users and AnchorLiveConfig tables, and
 * upgrades older database files one step at a time through three migrations. init must run before
 * getAppDataBase, and callers reach both DAOs through the instance it returns.
 */
package com.selreria.common.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selreria.common.data.dao.AnchorLiveConfigDao
import com.selreria.common.data.dao.UserDao
import com.selreria.common.data.entitys.live.AnchorLiveConfig
import com.selreria.common.data.entitys.user.User

@Database(entities = [User::class, AnchorLiveConfig::class], version = 4, exportSchema = false)
abstract class AppDatabase: RoomDatabase() {

    abstract fun userDao(): UserDao
    abstract fun anchorLiveConfigDao(): AnchorLiveConfigDao

    companion object {
        /**
         * Being lateinit, reading it before init has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var INSTANCE: AppDatabase

        /**
         * Each call builds a new database object and replaces the one held before.
         */
        fun init(context: Context) {
            // A version 1 file runs 1→2, then 2→3, then 3→4 in order; if a version has no path to
            // 4, Room fails when it opens the file.
            INSTANCE = Room.databaseBuilder(
                context,
                AppDatabase::class.java, "app_data_base"
            )
                .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                .build()
        }

        fun getAppDataBase(): AppDatabase {
            return INSTANCE
        }

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both columns are nullable with no default, so existing rows get NULL.
                database.execSQL("ALTER TABLE Users  ADD COLUMN email TEXT")
                database.execSQL("ALTER TABLE Users  ADD COLUMN email_is_binded INTEGER")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite only accepts a NOT NULL added column if it has a non-null DEFAULT, so
                // existing rows get 1.
                database.execSQL("ALTER TABLE Users  ADD COLUMN first_enter_room INTEGER NOT NULL DEFAULT 1")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable with no default, so users saved before version 4 read NULL here.
                database.execSQL("ALTER TABLE Users  ADD COLUMN is_register INTEGER")
            }
        }

    }

}
