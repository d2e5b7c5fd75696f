/*
 * Room access to the Users table: read one user by show_id, save with replace on conflict, or
 * delete.
 */
package com.selreria.common.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selreria.common.data.entitys.user.User

@Dao
interface UserDao {
    /**
     * Same LIKE lookup as the anchor config query: null when nothing matches, and only the first
     * row when several do.
     */
    @Query("SELECT * FROM Users WHERE show_id LIKE :show_id LIMIT 1")
    suspend fun get(show_id:String): User?

    // The same user is saved again on every update.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg user: User)

    @Delete
    suspend fun delete(user: User)
}
