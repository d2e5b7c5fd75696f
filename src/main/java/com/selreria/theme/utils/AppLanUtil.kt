/*
 * Maps a saved language code to a Locale and applies that locale to an app context. getAppLocale
 * reads the code through ThemeSPHelper and turns it into a locale. getAppLangCtx then writes that
 * locale into the context's shared resources configuration and derives a new context from it.
 * setAppLanguage applies a locale passed in by the caller instead of the saved one.
 */
package com.selreria.theme.utils

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.util.Log

import java.util.Locale

object AppLanUtil {

    /**
     * Any code outside "1" to "6" falls back to English, including the empty string returned when
     * nothing is saved. For example, "4" yields Locale("vi").
     */
    fun getAppLocale(context: Context): Locale {
        val appLocal = when (ThemeSPHelper.getLangType(context)) {
            "1" -> Locale.SIMPLIFIED_CHINESE
            "2" -> Locale.TRADITIONAL_CHINESE
            "3" -> Locale.ENGLISH
            "4" -> Locale("vi")
            "5" -> Locale("hi")
            "6" -> Locale("th")

            else -> Locale.ENGLISH
        }
        return appLocal
    }

    // 按已保存的语言类型更新资源配置,并返回使用该语言的新上下文
    fun getAppLangCtx(context: Context): Context {
        val appLocale = getAppLocale(context)
        val resources = context.resources
        val configuration = resources.configuration
        Log.d("AppLanUtil", "setAppLangCtx before : ${configuration.locale.language}")
        // From API 24 on, both the primary locale and a one-entry LocaleList are set, so
        // list-based resource lookup sees the same single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上需要做的处理
            configuration.setLocale(appLocale)
            val localeList = LocaleList(appLocale)
            configuration.setLocales(localeList)
        } else {
            configuration.locale = appLocale
        }
        // This changes the passed context's resources in place, so the original context switches
        // language too, not just the context returned below.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        Log.d("AppLanUtil", "setAppLangCtx after : ${configuration.locale.language}")
        // 再生成一个新的上下文
        return context.createConfigurationContext(configuration)
    }

    /**
     * Uses the same per-version branching as getAppLangCtx but adds an API 17 to 23 path that
     * calls setLocale, then updates c's resources in place.
     */
    private fun setAppLanguage(c: Context, loc: Locale) {
        val resources = c.resources
        val dm = resources.displayMetrics
        val configuration = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上需要做的处理
            configuration.setLocale(loc)
            val localeList = LocaleList(loc)
            configuration.setLocales(localeList)
            c.createConfigurationContext(configuration)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(loc)
        } else {
            configuration.locale = loc
        }
        resources.updateConfiguration(configuration, dm)
    }
}
