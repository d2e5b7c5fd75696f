/*
 * Stores and reads the app language code under "appLanguageType" in the private "app" preferences
 * file, for AppLanUtil to map to a locale.
 */
package com.selreria.theme.utils

import android.content.Context

object ThemeSPHelper {

    private const val NAME = "app"

    fun setLangType(ctx: Context, value: String?) {
        val pre = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        pre?.edit()?.putString("appLanguageType", value)?.apply()
    }


    fun getLangType(ctx: Context): String? {
        val pre = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        // Returns an empty string when no code was saved.
        return pre?.getString("appLanguageType", "")
    }


}
