package com.selreria.common.data.entitys.config

/**
 * Tencent license key and URL for live features; either may be null.
 */
class LiveSetting {
    var live_license_key_txcloud: String? = null   /// 腾讯license key
    var live_license_url_txcloud: String? = null   /// 腾讯license url
}
