/*
 * Carries the state a live room returns on entry and moves it across Android Parcels. The private
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR hands
 * every parcel to that constructor, so adding or reordering a field means changing both sides
 * together. Nullable ints, booleans, nested objects and the seat list are each preceded by an int
 * presence flag (1 present, 0 absent). The three counter strings are read with !!, which holds
 * because their non-null properties always write a string.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.user.Anchor
import com.selreria.common.data.entitys.user.LiveSeatUser
import kotlinx.parcelize.parcelableCreator
import java.util.ArrayList

/**
 * 进入房间后获取房间初始信息
 */
data class LiveRoomInitInfo(
    var anchor: Anchor? = null,
    var liveId: String? = null,//开播id
    var message: RoomMessage? = null,
    var audience_num: String = "0",//进入直播间观众数量
    var guard_num: String = "0",//守护数量
    var income: String = "0.0",
    var sensitive_words: List<String>? = null,//获取敏感词
    var attention: Int? = null,//是否已关注
    var barrage_price: String? = null,//弹幕价格
    var relation: Relation? = null,//关系
    var seat: List<LiveSeatUser>? = null,
    var share: LiveShare? = null,//分享
    var live: LiveShareInfos? = null,
    var isPush: Boolean? = null,//是否开播推送，跟关注关系
    var red_packet: RedPacket? = null,//红包
    var business_card: LiveBusinessCard? = null,//联系方式
    var match: LiveEnter.Match? = null,//专场
    var deduction_info: LiveRoomType? = null//计费
) : Parcelable {
    /**
     * True only when attention is exactly 1; null, 0 or any other value gives false.
     */
    fun followed(): Boolean = attention != null && attention == 1

    /**
     * Each read must match the write at the same position; one mismatched read shifts every later
     * value and can throw on the !! reads.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable(LiveRoomInitInfo::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(LiveRoomInitInfo::class.java.classLoader),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcelableCreator<Relation>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) {
            // Two seated users, for example, arrive as flag 1 and size 2, then two parcelables, so
            // the loop runs twice.
            val size = parcel.readInt()
            val list = ArrayList<LiveSeatUser?>(size)
            for (i in 0 until size) {
                list.add(parcel.readParcelable(LiveRoomInitInfo::class.java.classLoader))
            }
            // elements are kept as read, null entries included
            list as List<LiveSeatUser>
        } else null,
        if (parcel.readInt() != 0) parcelableCreator<LiveShare>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcelableCreator<LiveShareInfos>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) RedPacket.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) LiveBusinessCard.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) LiveEnter.Match.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) LiveRoomType.CREATOR.createFromParcel(parcel) else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(anchor, flags)
        parcel.writeString(liveId)
        parcel.writeParcelable(message, flags)
        parcel.writeString(audience_num)
        parcel.writeString(guard_num)
        parcel.writeString(income)
        parcel.writeStringList(sensitive_words)
        // A value of 5 is written as the ints 1, 5 and null as a single 0, so the reader takes one
        // or two ints.
        if (attention != null) {
            parcel.writeInt(1)
            parcel.writeInt(attention!!)
        } else parcel.writeInt(0)
        parcel.writeString(barrage_price)
        // Nested objects go in through their own writeToParcel with flags 0 and no class tag, so
        // the reader must call the matching creator directly, unlike anchor and message, which
        // writeParcelable handles with its own null marker.
        if (relation != null) {
            parcel.writeInt(1)
            relation!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (seat != null) {
            parcel.writeInt(1)
            parcel.writeInt(seat!!.size)
            seat!!.forEach { parcel.writeParcelable(it, flags) }
        } else parcel.writeInt(0)
        if (share != null) {
            parcel.writeInt(1)
            share!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (live != null) {
            parcel.writeInt(1)
            live!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (isPush != null) {
            parcel.writeInt(1)
            // Keeps three states: true writes 1, 1, false writes 1, 0 and null writes only 0.
            parcel.writeInt(if (isPush!!) 1 else 0)
        } else parcel.writeInt(0)
        if (red_packet != null) {
            parcel.writeInt(1)
            red_packet!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (business_card != null) {
            parcel.writeInt(1)
            business_card!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (match != null) {
            parcel.writeInt(1)
            match!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (deduction_info != null) {
            parcel.writeInt(1)
            deduction_info!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
    }

    /**
     * No file descriptors or other special objects are reported in this parcel.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LiveRoomInitInfo> {
        override fun createFromParcel(parcel: Parcel): LiveRoomInitInfo = LiveRoomInitInfo(parcel)

        /**
         * The array starts with every slot set to null.
         */
        override fun newArray(size: Int): Array<LiveRoomInitInfo?> = arrayOfNulls(size)
    }

}
