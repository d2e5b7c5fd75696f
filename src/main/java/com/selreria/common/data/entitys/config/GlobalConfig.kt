/*
 * Aggregates app-wide configuration: currency, region, supported games, login preference and
 * nested settings for customer service, VIP, guards, adverts and live streaming. getVipNickColor
 * looks a key up in vipMap, which starts empty, so colors resolve only after it is filled.
 */
package com.selreria.common.data.entitys.config

import android.graphics.Color
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.data.entitys.user.Vip
import com.selreria.common.utils.LogUtils

class GlobalConfig {
    val currency: Currency? = null
    val area_code: String? = null
    val area_name: String? = null
    val support_game: List<Int>? = null
    val live_support_game: List<Int>? = null
    val blocked_new_account: Int? = null
    val time_zone: String? = null
    val language: String? = null
    // 优先登录方式
    val priority_login_mode: Int? = null
    var customer: Customer? = null
    var vip: List<Vip>? = null
    var guard: List<Guard>? = null
    var advert: Advert? = null
    var yxd: Yxd? = null
    var umeng: UmengInfo? = null
    var live_setting: LiveSetting? = null//直播相关设置
    var vipMap: MutableMap<String, Vip> = mutableMapOf()
    var guardIconMap: MutableMap<String, String> = mutableMapOf()

    inner class Yxd {
        val app_key: String? = null
        val content: String? = null
    }

    fun getVipNickColor(vip: String?): Int? {
        return try {
            // A missing or empty color gives null; a malformed string makes Color.parseColor
            // throw, which is logged and also yields null.
            vipMap[vip]?.nickname_color.takeIf { !it.isNullOrEmpty() }?.let { Color.parseColor(it) }
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }
}
