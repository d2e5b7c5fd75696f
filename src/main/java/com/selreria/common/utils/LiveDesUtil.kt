/*
 * Decrypts a Base64 live stream URL through DesUtil with a fixed key, returning an empty string
 * for null input or when decryption throws.
 */
package com.selreria.common.utils

object LiveDesUtil {
    fun decryptUrl(data: String?): String {
        var url = ""
        try {
            if (data != null) {
                url = DesUtil.decryptBase64(data, "YOUR_LIVE_URL_KEY")
            }
            LogUtils.i("okhttp-decrypt-live-smtp-url=$url")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }
}
