/*
 * Holds the server's reply to creating a live room and turns it into the LiveRoomInitInfo that the
 * room screen starts from. The anchor's avatar, nickname and show_id come from the user currently
 * held in UserLiveData, not from this reply.
 */
package com.selreria.common.data.entitys.live

import com.selreria.common.data.entitys.user.Anchor
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData

/**
 * 直播间创建
 */
class LiveCreateInfo {

    //核心参数
    var live_id: String? = null
        private set

    //弹幕价格
    var barrage_price: String? = null
        private set

    //映票
    val income = "0.0"

    //守护榜人数
    val guard_num = "0"

    //拉流地址
    var pull_url: String? = null
        private set

    //h5直播间路径
    var live_web_url: String? = null
        private set

    //直播关系
    var relation: Relation? = null
        private set

    //直播间分享者信息
    var share: LiveShare? = null

    //直播间敏感词列表
    var sensitive_words: List<String>? = null
        private set

    //直播落地页地址
    var url: String? = null
        private set

    var live: LiveShareInfos? = null
    var isPush: Boolean? = null
    var message: RoomMessage? = null
        private set
    var business_card: LiveBusinessCard? = null

    /**
     * 转换为播放页数据
     */
    fun liveRoomInitInfo(): LiveRoomInitInfo {
        // pull_url and url are not copied, so the room screen gets neither of them from this
        // conversion.
        val liveRoomInitInfo = LiveRoomInitInfo()
        liveRoomInitInfo.liveId = live_id
        liveRoomInitInfo.sensitive_words = sensitive_words
        liveRoomInitInfo.barrage_price = barrage_price
        liveRoomInitInfo.income = income
        liveRoomInitInfo.guard_num = guard_num
        liveRoomInitInfo.relation = relation
        liveRoomInitInfo.message = message
        liveRoomInitInfo.share = share
        liveRoomInitInfo.live = live
        liveRoomInitInfo.business_card = business_card
        val anchor = Anchor()
        // If no user is held, the anchor is still set, but its fields stay at whatever Anchor()
        // starts with.
        val userInfo: User? = UserLiveData.get().value
        if (userInfo != null) {
            anchor.avatar = userInfo.avatar
            anchor.nickname = userInfo.nickname
            anchor.show_id = userInfo.show_id
        }
        liveRoomInitInfo.anchor = anchor
        // isPush is passed through unchanged, so it stays null unless it was set; LiveEnter's
        // conversion sets false instead.
        liveRoomInitInfo.isPush = isPush
        return liveRoomInitInfo
    }
}
