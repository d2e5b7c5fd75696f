/*
 * Converts text to pinyin with no separator, returning an empty string if conversion throws.
 */
package com.sahooz.library

import com.github.promeg.pinyinhelper.Pinyin

object PinyinUtil {
    fun getPingYin(inputString: String?): String {
        return try {
            Pinyin.toPinyin(inputString, "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
