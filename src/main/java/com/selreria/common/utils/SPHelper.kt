/*
 * Persists small values in the private "app" SharedPreferences file: the last uid, phone and
 * email, a Gson-serialized Advert, one-time live and guide flags, and values stored by a key the
 * caller supplies. Every accessor goes through the nullable sharedPreferences field with safe
 * calls, so if it is null, writes do nothing and reads fall back to their defaults. Writes use
 * apply(), which updates the in-memory values at once and writes them to disk asynchronously.
 */
package com.selreria.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.selreria.common.app.CommonApplication
import com.selreria.common.data.entitys.config.Advert

object SPHelper {
    private const val NAME = "app"
    /**
     * Unlike the other keys, this one is public, so code outside this object can pass it to the
     * generic accessors below.
     */
    const val KEY_YXD_CONFIG = "key_yxd_config"
    private const val KEY_UID = "key_uid"
    private const val KEY_PHONE = "key_phone"
    private const val KEY_EMAIL = "key_email"
    private const val KEY_ADVERT = "key_advert"
    private const val KEY_IS_FIRST_START_LIVE = "key_is_first_start_live"
    private const val KEY_IS_SHOW_BEAUTY_GUIDE = "key_is_show_beauty_guide"
    private const val KEY_IS_FIRST_START_LIVING = "key_is_first_start_living"
    private const val KEY_IS_PROMPTS_PC_LIVE = "key_is_prompts_pc_live"
    private const val KEY_IS_FIRST_CLOSE_LIVE_ROOM = "key_is_first_close_live_room"
    /**
     * This runs when SPHelper is first accessed, so CommonApplication.INSTANCE must be available
     * by then.
     */
    private var sharedPreferences: SharedPreferences? = CommonApplication.INSTANCE.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getSharedPreferences() = sharedPreferences

    fun saveUid(userId: String){
        sharedPreferences?.edit()?.putString(KEY_UID, userId)?.apply()
    }

    fun saveLastPhone(phone: String){
        sharedPreferences?.edit()?.putString(KEY_PHONE, phone)?.apply()
    }

    /**
     * Returns null until saveLastPhone has stored a value.
     */
    fun getLastPhone() = sharedPreferences?.getString(KEY_PHONE,null)

    fun saveLastEmail(email: String){
        sharedPreferences?.edit()?.putString(KEY_EMAIL, email)?.apply()
    }

    fun getLastEmail() = sharedPreferences?.getString(KEY_EMAIL,null)

    fun getUid() = sharedPreferences?.getString(KEY_UID,null)

    fun saveAdvert(advert: Advert) {
        sharedPreferences?.run {
            // The Advert is stored as its Gson JSON, and getAdvert parses it back with the same
            // mapping.
            val json = Gson().toJson(advert)
            edit().putString(KEY_ADVERT, json).apply()
        }
    }

    fun getAdvert():Advert? {
        val s = sharedPreferences?.getString(KEY_ADVERT, null)
        // With nothing stored, s is null, and Gson returns null for a null string, so the result
        // is null.
        return Gson().fromJson(s, Advert::class.java)
    }

    /**
     * Reads true until false is stored, and falls back to false only when the preferences field is
     * null.
     */
    fun isFirstStartLive():Boolean = sharedPreferences?.getBoolean(KEY_IS_FIRST_START_LIVE, true) ?: false

    fun setIsFirsStartLive(isFirstStartLive: Boolean){
        sharedPreferences?.edit()?.putBoolean(KEY_IS_FIRST_START_LIVE, isFirstStartLive)?.apply()
    }

    fun isFirstStartLiving():Boolean = sharedPreferences?.getBoolean(KEY_IS_FIRST_START_LIVING, true) ?: false

    fun setIsFirsStartLiving(isFirstStartLive: Boolean){
        sharedPreferences?.edit()?.putBoolean(KEY_IS_FIRST_START_LIVING, isFirstStartLive)?.apply()
    }

    /**
     * Uses the same defaults: true when the key is missing and false when there are no
     * preferences.
     */
    fun isShowBeautyGuide() = sharedPreferences?.getBoolean(KEY_IS_SHOW_BEAUTY_GUIDE, true) ?: false

    fun setIsShowBeautyGuide(isShow: Boolean){
        sharedPreferences?.edit()?.putBoolean(KEY_IS_SHOW_BEAUTY_GUIDE, isShow)?.apply()
    }

    /**
     * A null value passed to putString removes the key instead of storing it.
     */
    fun setStringValue (key:String, value: String?) {
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    /**
     * A missing key reads as an empty string here, whereas getLastPhone and getUid return null.
     */
    fun getStringValue (key:String) = sharedPreferences?.getString(key,"")

    fun setCodeValue (key:String, value: Int) {
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    /**
     * A missing key and a null preferences field both read as 0, so a stored 0 cannot be told
     * apart from an absent value.
     */
    fun getCodeValue (key:String) = sharedPreferences?.getInt(key,0)?:0

    /**
     * Unlike the other flags, this one also falls back to true when the preferences field is null.
     */
    fun isPromptsPcLive() = sharedPreferences?.getBoolean(KEY_IS_PROMPTS_PC_LIVE, true) ?: true

    fun setPromptsPcLive(isPrompts: Boolean){
        sharedPreferences?.edit()?.putBoolean(KEY_IS_PROMPTS_PC_LIVE, isPrompts)?.apply()
    }

    fun setIsFirstCloseLiveRoom(isFirst: Boolean){
        sharedPreferences?.edit()?.putBoolean(KEY_IS_FIRST_CLOSE_LIVE_ROOM, isFirst)?.apply()
    }

    /**
     * Reads true until setIsFirstCloseLiveRoom(false) has been applied.
     */
    fun isFirstCloseLiveRoom():Boolean = sharedPreferences?.getBoolean(KEY_IS_FIRST_CLOSE_LIVE_ROOM, true) ?: false

}
