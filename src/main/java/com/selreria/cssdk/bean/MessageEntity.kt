package com.selreria.cssdk.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "messages")
data class MessageEntity(
        @PrimaryKey(autoGenerate = true) val id: Int = 0
) {
    var create_time: String? = null //发送消息的时间

    /**
     * Values below 1e10 are taken as seconds: 1700000000 reads as 1700000000000. Millisecond
     * values pass through unchanged.
     */
    @ColumnInfo(name = "ts")
    var timestamp: Long = 0 //时间戳
        get() = if (field < 1e10) field * 1000 else field /*时间戳（毫秒）*/


    var type: Int = MessageType.TEXT.value() //消息类型

    var direction: String? = null //消息方向，to_visiter 是发往访客,to_service 是发往客服

    var service_id: String = "0" //用户id -> 默认0

    @ColumnInfo(name = "visitor_id")
    var visiter_id: String? = null //访客id -> 当前访客

    var content: String = "" //消息内容

    var progress: Int? = null //上传进度

    var avatar: String? = null //客服头像

    var business_id: String? = null

    @ColumnInfo(name = "read")
    var state: String? = null

    //发送状态（0为发送中，1为发送成功,2为对方已读，3为发送失败）
    @ColumnInfo(name = "send")
    var localState: Int? = null
        get() = when (state) {
            // The read column overrides the stored send value: "readed" gives 2 and "unread" gives
            // 1. Null, empty or other text keeps the stored value.
            null, "" -> field
            "readed" -> MessageStateEnum.MARK_READ.value()
            "unread" -> MessageStateEnum.SENT.value()
            else -> field
        }

    /**
     * Not stored by Room; while empty, reads fall back to content.
     */
    @Ignore
    var spannableContent: CharSequence = "" //存储一些特殊的消息类型对应的消息内容
        get() = if (field.isEmpty()) content else field

    var cid: Int? = null

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
