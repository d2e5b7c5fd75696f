/*
 * Room data access for cached chat messages: paged reads per visitor, replacing inserts, and bulk
 * read and delete updates.
 */
package com.selreria.cssdk.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.selreria.cssdk.bean.MessageEntity

const val PER_PAGE_SIZE = 10

@Dao
interface MessageDao {
    /**
     * Returns only rows with negative cid that have send = -1 or a non-empty read value, newest
     * first; page 2 gives OFFSET 20, so rows 21 to 30.
     */
    @Query("SELECT * FROM messages WHERE visitor_id = :visitorId AND ((cid < 0 AND send = -1) OR read <> '') AND cid < 0 ORDER BY ts DESC LIMIT 10 OFFSET :page * 10")
    suspend fun query(page: Int, visitorId: String): MutableList<MessageEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(messages: List<MessageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(vararg messages: MessageEntity)

    @Delete
    suspend fun delete(message: MessageEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(vararg messages: MessageEntity)

    /**
     * Affects every row, for all visitors.
     */
    @Query("UPDATE messages SET read = 1")
    suspend fun markRead()

    @Query("DELETE FROM messages WHERE cid = :cid")
    suspend fun deleteByCid(cid: Int)
}
