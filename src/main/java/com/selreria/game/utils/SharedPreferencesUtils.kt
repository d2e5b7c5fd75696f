/*
 * Saves and reads the selected coin as a long in a private preferences file; a read before any
 * save returns 0.
 */
package com.selreria.game.utils

import android.content.Context

object SharedPreferencesUtils {

    const val SHARED_PREFERENCES_BET_NAME = "shared_preferences_bet_name"

    const val KEY_SELECTED_COIN = "key_selected_coin"

    fun getSelectedCoin(context: Context):Long{
        val sp = context.getSharedPreferences(SHARED_PREFERENCES_BET_NAME, Context.MODE_PRIVATE)
        return sp.getLong(KEY_SELECTED_COIN,0)
    }

    fun saveSelectedCoin(context: Context,coin:Long){
        val sp = context.getSharedPreferences(SHARED_PREFERENCES_BET_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putLong(KEY_SELECTED_COIN,coin)
        // apply writes to disk in the background, so this returns before the write finishes.
        edit.apply()
    }
}
