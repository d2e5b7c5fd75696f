/*
 * Users are stored as a Room entity in the Users table, keyed by show_id, and passed between
 * Android components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * that writeToParcel writes them, so a new field has to go into both at the same position.
 * beautyConfig, isFirstEnterRoom, nickname_changed_times and contacts are never parceled, so after
 * a round trip they return to their defaults.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName
import com.selreria.common.utils.MoneyFormat

@Entity(tableName = "Users")
open class User() : Parcelable {

    /**
     * Nullable Int fields go through readValue with a safe cast, so a written null comes back as
     * null. A null show_id string falls back to "".
     */
    constructor(parcel: Parcel) : this() {
        show_id = parcel.readString() ?: ""
        token_type = parcel.readString()
        expires_in = parcel.readString()
        access_token = parcel.readString()
        nickname = parcel.readString()
        avatar = parcel.readString()
        real_name = parcel.readString()
        wechat = parcel.readString()
        qq = parcel.readString()
        vip = parcel.readString()
        vip_icon = parcel.readString()
        vip_name = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        username = parcel.readString()
        email = parcel.readString()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        // Read as a primitive double to match writeDouble, so balance is never null.
        balance = parcel.readDouble()
        phone_is_binded = parcel.readValue(Int::class.java.classLoader) as? Int
        email_is_binded = parcel.readValue(Int::class.java.classLoader) as? Int
        user_is_register = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The Room key is never null; it defaults to an empty string until it is assigned.
     */
    @PrimaryKey
    var show_id: String = ""
    /**
     * Room does not store this field and it is not parceled.
     */
    @Ignore
    var beautyConfig: BeautyConfig? = null
    /**
     * 标识是否第一次进入直播间
     */
    @ColumnInfo(name = "first_enter_room")
    var isFirstEnterRoom: Boolean = true
    var token_type: String? = null
    var expires_in: String? = null
    var access_token: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var real_name: String? = null
    var wechat: String? = null
    var qq: String? = null
    var vip: String? = null
    var vip_icon: String? = null
    var vip_name: String? = null
    /**
     * This field is stored by Room, but a parcel round trip resets it to 0.
     */
    var nickname_changed_times: Int = 0

    var sex: Int? = null
    var username: String? = null
    var email: String? = null
    var type: Int? = null
    var status: Int? = null
    var balance: Double = 0.0
    var phone_is_binded: Int? = null
    var email_is_binded: Int? = null

    /**
     * Room skips this field and it is not parceled.
     */
    @Ignore
    var contacts: List<Contact>? = null

    /**
     * 用户是否注册
     */
    @SerializedName("is_register")
    @ColumnInfo(name = "is_register")
    var user_is_register: Int? = null

    fun formatBalance() = MoneyFormat.format(balance)

    /**
     * Returns false for a null or empty id. For example, with show_id "42", "42" gives false and
     * "43" gives true.
     */
    fun isNotSelf(showId: String?): Boolean = !showId.isNullOrEmpty() && showId != show_id

    /**
     * Each nullable Int uses writeValue so that null is kept. The order must stay the same as in
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(show_id)
        parcel.writeString(token_type)
        parcel.writeString(expires_in)
        parcel.writeString(access_token)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(real_name)
        parcel.writeString(wechat)
        parcel.writeString(qq)
        parcel.writeString(vip)
        parcel.writeString(vip_icon)
        parcel.writeString(vip_name)
        parcel.writeValue(sex)
        parcel.writeString(username)
        parcel.writeString(email)
        parcel.writeValue(type)
        parcel.writeValue(status)
        parcel.writeDouble(balance)
        parcel.writeValue(phone_is_binded)
        parcel.writeValue(email_is_binded)
        parcel.writeValue(user_is_register)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds a User through the Parcel constructor; newArray returns an array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
