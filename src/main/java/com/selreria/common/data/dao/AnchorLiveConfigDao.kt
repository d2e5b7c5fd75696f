/*
 * Room access to AnchorLiveConfig rows looked up by show_id; every call is a suspend function, so
 * callers must run it from a coroutine.
 */
package com.selreria.common.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.selreria.common.data.entitys.live.AnchorLiveConfig

@Dao
interface AnchorLiveConfigDao {
    /**
     * LIKE with no wildcard matches ASCII text case-insensitively in SQLite, and a % or _ in
     * show_id acts as a wildcard; returns null when no row matches.
     */
    @Query("SELECT * FROM AnchorLiveConfig WHERE show_id LIKE :show_id LIMIT 1")
    suspend fun query(show_id: String): AnchorLiveConfig?

    @Insert
    suspend fun insertAll(vararg config: AnchorLiveConfig)

    @Update
    suspend fun update(vararg config: AnchorLiveConfig)

    @Delete
    suspend fun delete(config: AnchorLiveConfig)
}
