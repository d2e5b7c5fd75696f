/*
 * Models the data returned on entering an existing live room and converts it into LiveRoomInitInfo
 * for the room screen. It also picks the player's screen orientation from the room's live type.
 * liveRoomInitInfo takes the room id from its caller rather than from this object, and it always
 * sets isPush to false. Match carries the two teams' names and badges and can be written to and
 * read from a Parcel.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.user.Anchor
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.data.enums.LiveTypeEnum
import com.selreria.common.data.enums.ScreenTypeEnum

/**
 * 直播间进入实体
 */
class LiveEnter {

    //主播
    var anchor:Anchor? = null

    //是否关注
    var attention:Int? = null

    //弹幕价格
    var barrage_price:String? = null

    //观众数
    var audience_num = "0"

    //守护榜人数
    var guard_num = "0"

    //映票
    var income = "0.0"

    //直播关系
    var relation: Relation? = null
        private set

    //直播间分享者信息
    var share: LiveShare? = null

    //分享信息
    var live:LiveShareInfos? = null

    //直播落地页地址
    var url:String? = null

    //麦位用户列表
    var seat:List<LiveSeatUser>? = null

    //直播间敏感词列表
    var sensitive_words:List<String>? = null

    //聊天消息
    var message: RoomMessage? = null

    //商家卡片
    var business_card:LiveBusinessCard? = null

    var deduction_info:LiveRoomType? = null

    //红包
    var red_packet: RedPacket? = null

    //比赛信息
    var match: Match? = null

    //视频比赛数据
    data class Match(
        val home_team_icon: String? = null, //主场队标
        val away_team_icon: String? = null, //客场队标
        val home_team_name: String? = null, //主场队名
        val away_team_name: String? = null //客场队名
    ):Parcelable{
        /**
         * Reads the four strings in the order writeToParcel writes them: home icon, away icon,
         * home name, away name. Changing one order without the other swaps the fields.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(home_team_icon)
            parcel.writeString(away_team_icon)
            parcel.writeString(home_team_name)
            parcel.writeString(away_team_name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Match> {
            override fun createFromParcel(parcel: Parcel): Match {
                return Match(parcel)
            }

            override fun newArray(size: Int): Array<Match?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * 转换为详情页数据
     */
    fun liveRoomInitInfo(liveId: String): LiveRoomInitInfo {
        // Unlike LiveCreateInfo's conversion, this copies attention, seat, red_packet, match and
        // deduction_info as received; url is left out.
        val liveRoomInitInfo = LiveRoomInitInfo()
        liveRoomInitInfo.anchor = anchor
        liveRoomInitInfo.guard_num = guard_num
        liveRoomInitInfo.audience_num = audience_num
        liveRoomInitInfo.income = income
        liveRoomInitInfo.sensitive_words = sensitive_words
        liveRoomInitInfo.barrage_price = barrage_price
        liveRoomInitInfo.relation = relation
        liveRoomInitInfo.attention = attention
        liveRoomInitInfo.liveId = liveId
        liveRoomInitInfo.message = message
        liveRoomInitInfo.seat = seat
        liveRoomInitInfo.share = share
        liveRoomInitInfo.live = live
        liveRoomInitInfo.business_card = business_card
        liveRoomInitInfo.isPush = false
        liveRoomInitInfo.red_packet = red_packet
        liveRoomInitInfo.match = match
        liveRoomInitInfo.deduction_info = deduction_info
        return liveRoomInitInfo
    }

    /**
     * 转换屏幕类型
     */
    fun playScreenType(): ScreenTypeEnum {
        // Phone rooms play in portrait, while PC and match rooms play in landscape whatever
        // screen_type says. Example: a PC live_type with a portrait screen_type still yields
        // LANDSCAPE. Any other live_type, including a null live, falls back to mapping
        // screen_type, and to PORTRAIT when ScreenTypeEnum.valueOf returns null.
        return when (live?.live_type) {
            LiveTypeEnum.PHONE_LIVE.value() -> ScreenTypeEnum.PORTRAIT
            LiveTypeEnum.PC_LIVE.value() -> ScreenTypeEnum.LANDSCAPE
            LiveTypeEnum.MATCH_LIVE.value() -> ScreenTypeEnum.LANDSCAPE
            else -> ScreenTypeEnum.valueOf(live?.screen_type) ?: ScreenTypeEnum.PORTRAIT
        }
    }

}
