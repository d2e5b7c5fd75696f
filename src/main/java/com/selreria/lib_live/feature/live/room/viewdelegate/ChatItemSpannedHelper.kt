/*
 * Builds styled text pieces for live-room chat lines: badge images for VIP, guard, anchor, room
 * manager and currency, plus colored nicknames and highlighted keywords. Remote badges pass an img
 * tag to Html.fromHtml, built from Session.domainConfig.publicUrl and an icon path read from
 * Session.globalConfig, with a GlideImageGetter sized per badge. Local badges put an ImageSpan
 * over the first character of a three-space string. The coloring methods search a
 * SpannableStringBuilder for the first occurrence of a key, so the text must already be appended
 * before they run.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources

import com.selreria.common.app.Session
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.utils.GlideImageGetter
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil

object ChatItemSpannedHelper {
    /**
     * Becomes two non-breaking spaces only because it passes through Html.fromHtml, which keeps a
     * gap after a remote badge.
     */
    private val iconSpace = "&nbsp;&nbsp;"

    /**
     * A null userType, or any value other than the anchor enum value, takes the VIP path. That
     * path returns null when the config, the vipMap entry or its icon_uri is missing, and the
     * anchor path always returns a local badge.
     */
    fun vipSpanned(view: TextView, vip: String?, userType: Int?): Spanned? {
        var spanned: Spanned? = null
        if (userType == null || userType != UserTypeEnum.ANCHOR.value()) {
            spanned = Session.globalConfig?.vipMap?.get(vip)?.icon_uri?.let {
                Html.fromHtml(
                    "<img src = '${Session.domainConfig.publicUrl}/$it'/>$iconSpace",
                    GlideImageGetter(
                        view, SmartUtil.dp2px(30.0f), SmartUtil.dp2px(15.0f)
                    ),
                    null
                )
            }
        } else {
            // The ImageSpan covers only index 0, so the two trailing spaces stay as a gap between
            // the badge and the name.
            spanned = SpannableString("   ")
            val drawable = AppCompatResources.getDrawable(view.context, R.drawable.common_ic_anchor)
            spanned.setSpan(drawable?.let {
                // Bounds are set before wrapping because the ImageSpan draws the drawable at
                // whatever bounds it already has, here 30x15 dp.
                it.setBounds(0, 0, SmartUtil.dp2px(30f), SmartUtil.dp2px(15f))
                ImageSpan(it, ImageSpan.ALIGN_BOTTOM)
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spanned
    }

    /**
     * No bounds are set, so the manager badge is drawn at the drawable's own intrinsic size.
     */
    fun adminSpanned(context: Context): Spanned {
        val spanned = SpannableString("   ")
        spanned.setSpan(
            ImageSpan(context, R.drawable.lib_live_ic_room_manager),
            0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanned
    }

    fun anchorSpanned(context: Context): Spanned {
        val spanned = SpannableString("   ")
        spanned.setSpan(object : ImageSpan(context, R.drawable.common_ic_anchor) {
            // Bounds are applied each time the span fetches its drawable, so the anchor badge is
            // always 30x15 dp whatever its intrinsic size.
            override fun getDrawable(): Drawable {
                val drawable = super.getDrawable()
                drawable.setBounds(0, 0, SmartUtil.dp2px(30f), SmartUtil.dp2px(15f))
                return drawable
            }
        }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanned
    }

    /**
     * Returns null when the config is absent or guardIconMap has no entry for guard. Unlike
     * vipSpanned, it has no anchor case.
     */
    fun guardSpanned(view: TextView, guard: String?): Spanned? {
        return Session.globalConfig?.guardIconMap?.get(guard)?.let {
            Html.fromHtml(
                "<img src = '${Session.domainConfig.publicUrl}/$it'/>$iconSpace",
                GlideImageGetter(view, SmartUtil.dp2px(30.0f), SmartUtil.dp2px(15.0f)),
                null
            )
        }
    }

    /**
     * Smaller, 14x14 dp, and with no trailing space, because it sits inline inside a sentence
     * before an amount.
     */
    fun coinSpanned(view: TextView): Spanned? {
        return Session.globalConfig?.currency?.icon?.let {
            Html.fromHtml(
                "<img src = '${Session.domainConfig.publicUrl}/$it'/>",
                GlideImageGetter(view, SmartUtil.dp2px(14.0f), SmartUtil.dp2px(14.0f)),
                null
            )
        }
    }

    /**
     * Appends msg and puts the coin icon right before the first occurrence of key, then colors
     * key. Example: msg "bet 100 on A" with key "100" appends "bet ", the coin, then "100 on A",
     * and colors "100". An empty key or one not found in msg appends msg unchanged and colors
     * nothing.
     */
    fun insertCoinSpanned(
        view: TextView, spannableStringBuilder: SpannableStringBuilder,
        msg: String,
        key: String?,
        @ColorRes highlightColor: Int = R.color.lib_live_textColorChatMsgMoneyHighlight
    ) {
        if (key.isNullOrEmpty()) {
            spannableStringBuilder.append(msg)
        } else {
            var index: Int
            if (msg.indexOf(key).also { index = it } >= 0) {
                val prefix = msg.substring(0, index)
                val end = msg.substring(index, msg.length)
                spannableStringBuilder.append(prefix)
                // If no currency icon is configured, the text is still split and appended with
                // nothing inserted between the parts.
                coinSpanned(view)?.let { spannableStringBuilder.append(it) }
                spannableStringBuilder.append(end)
                //设置余额文字颜色
                val start = spannableStringBuilder.indexOf(key)
                val end2 = start + key.length
                // indexOf gives -1 when the key is not found, and the length check keeps setSpan
                // inside the builder.
                if (start >= 0 && end2 <= spannableStringBuilder.length)
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(ResUtils.color(highlightColor)),
                        start, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
            } else {
                spannableStringBuilder.append(msg)
            }
        }
    }

    fun nicknameSpannedColon(nickname: String?, vip: String?, isAnchor: Boolean = false) =
        nicknameSpanned("$nickname：", vip, isAnchor)

    /**
     * When isAnchor is set, the anchor color wins. Otherwise the VIP nickname color from config is
     * used, falling back to the default chat name color when the config or its result is null.
     */
    fun nicknameSpanned(nickname: String?, vip: String?, isAnchor: Boolean = false) =
        foregroundColorSpanned(
            when {
                isAnchor -> ResUtils.color(R.color.lib_live_textColorLiveRoomChatAnchor)
                else -> Session.globalConfig?.getVipNickColor(vip)
                    ?: ResUtils.color(R.color.lib_live_textColorLiveRoomChatName)
            },
            nickname.toString()
        )

    /**
     * Same choice as nicknameSpanned, except that the fallback is the barrage name color.
     */
    fun barrageNickNameSpanned(nickname: String?, vip: String?, isAnchor: Boolean = false) =
        foregroundColorSpanned(
            when {
                isAnchor -> ResUtils.color(R.color.lib_live_textColorLiveRoomChatAnchor)
                else -> Session.globalConfig?.getVipNickColor(vip)
                    ?: ResUtils.color(R.color.lib_live_textColorLiveRoomChatBarrageName)
            },
            nickname.toString()
        )

    /**
     * Same color rule as nicknameSpanned, kept as a plain color for coloring a name inside an
     * existing builder.
     */
    private fun nickNameColor(vip: String?, isAnchor: Boolean = false) = when {
        isAnchor -> ResUtils.color(R.color.lib_live_textColorLiveRoomChatAnchor)
        else -> Session.globalConfig?.getVipNickColor(vip)
            ?: ResUtils.color(R.color.lib_live_textColorLiveRoomChatName)
    }

    /**
     * The img tag is passed as the format argument of the string resource, and the formatted
     * result is then parsed as HTML with a 40x40 dp gift icon.
     */
    fun giftMsgSpanned(view: TextView, icon: String?): Spanned {
        return Html.fromHtml(
            view.context.getString(
                R.string.lib_live_send_for_anchor,
                "<img src = '${Session.domainConfig.publicUrl}/$icon'/>"
            ),
            GlideImageGetter(view, SmartUtil.dp2px(40.0f), SmartUtil.dp2px(40.0f)),
            null
        )
    }

    fun foregroundColorByName(
        spannableStringBuilder: SpannableStringBuilder,
        name: String?,
        vip: String? = null,
        isAnchor: Boolean = false
    ) {
        // With vip left null, a non-anchor name gets whatever config returns for a null vip, or
        // the default name color.
        foregroundColorByKey(spannableStringBuilder, nickNameColor(vip, isAnchor), name)
    }

    fun highLightForegroundColorByKey(
        spannableStringBuilder: SpannableStringBuilder, play: String?
    ) {
        foregroundColorByKey(
            spannableStringBuilder,
            ResUtils.color(R.color.lib_live_textColorChatMsgHighlight),
            play
        )
    }

    /**
     * Colors only the first occurrence of key and does nothing when key is null or empty. Example:
     * in "Tom bet 5", key "Tom" gets a span over 0 to 3.
     */
    fun foregroundColorByKey(
        spannableStringBuilder: SpannableStringBuilder,
        @ColorInt i: Int,
        key: String?
    ) {
        if (!key.isNullOrEmpty()) {
            //设置指定文字颜色
            val start = spannableStringBuilder.indexOf(key)
            val end = start + key.length
            if (start >= 0 && end <= spannableStringBuilder.length) {
                // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the
                // color, while text inserted at its end does not.
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(
                        i
                    ), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }


    fun foregroundColorSpanned(@ColorInt i: Int, content: String?): Spanned =
        (content ?: "").let {
            SpannableString(it).apply {
                setSpan(ForegroundColorSpan(i), 0, it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
}
