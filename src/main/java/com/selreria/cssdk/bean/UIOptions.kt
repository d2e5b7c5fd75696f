/*
 * Carries chat UI styling options that can be passed along as a Parcelable. Only the four colour
 * integers are written and read back. The drawables are not parcelled, so they arrive as null on
 * the receiving side.
 */
package com.selreria.cssdk.bean

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

class UIOptions() : Parcelable {

    var receiveFontColor: Int? = null //接收字体颜色

    var sendFontColor: Int? = null //发送字体颜色

    var backgroundColor: Int? = null //背景颜色

    var receiveBubbleDrawable: Drawable? = null //接收消息气泡背景

    var sendBubbleDrawable: Drawable? = null //发送消息气泡背景

    var loadingDrawable: Drawable? = null //加载图

    var errorDrawable: Drawable? = null //加载失败图

    var faqFontColor: Int? = null //faq字体颜色

    /**
     * Reads in the same order writeToParcel writes: receive, send, background, then faq colour.
     * Changing either order mixes up the colours.
     */
    constructor(parcel: Parcel) : this() {
        receiveFontColor = parcel.readValue(Int::class.java.classLoader) as? Int
        sendFontColor = parcel.readValue(Int::class.java.classLoader) as? Int
        backgroundColor = parcel.readValue(Int::class.java.classLoader) as? Int
        faqFontColor = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * writeValue keeps nulls, so unset colours stay null after reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(receiveFontColor)
        parcel.writeValue(sendFontColor)
        parcel.writeValue(backgroundColor)
        parcel.writeValue(faqFontColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UIOptions> {
        override fun createFromParcel(parcel: Parcel): UIOptions {
            return UIOptions(parcel)
        }

        override fun newArray(size: Int): Array<UIOptions?> {
            return arrayOfNulls(size)
        }
    }
}
