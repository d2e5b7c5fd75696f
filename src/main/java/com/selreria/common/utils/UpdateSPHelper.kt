/*
 * Stores a patch number in the private "local_update" preferences, together with the app version
 * it belongs to. Callers stage a value with setTempPatchNum. savePatchNum then writes it in a
 * coroutine and posts "isPatched" to AppPatchLiveData. checkPatchNum clears the stored number
 * whenever the app version differs from the recorded one. Because the writes run in launched
 * coroutines, getPatchNum may still return the old value until that coroutine has run.
 */
package com.selreria.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.selreria.common.app.CommonApplication
import com.selreria.common.livedata.AppPatchLiveData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UpdateSPHelper {
    private const val NAME = "local_update"
    private const val KEY_PATCH_NUM = "key_patch_num"
    private const val KEY_PATCH_VERSION = "key_patch_version"

    private var sharedPreferences: SharedPreferences? = CommonApplication.INSTANCE.getSharedPreferences(NAME, Context.MODE_PRIVATE)//如果存在则打开它，否则创建新的Preferences
    var tempPatchNum: String? = null
    /**
     * The JVM name is changed so this method doesn't clash with the property's generated setter,
     * which has the same signature.
     */
    @JvmName("tempPatchNumFn") fun setTempPatchNum(num: String?) { tempPatchNum = num }

    fun savePatchNum() {
        GlobalScope.launch {
            Log.d("LocalUpdateMethodT", "savePatchNum-tempPatchNum=${tempPatchNum}")
            sharedPreferences?.apply {
                // A null tempPatchNum is written as-is, so the stored number is cleared rather
                // than set.
                edit().putString(KEY_PATCH_NUM, tempPatchNum).apply()
                AppPatchLiveData.INSTANCE.postValue("isPatched")
            }
        }
    }

    fun checkPatchNum() {
        GlobalScope.launch {
            val localVer = SystemHelper.getAppVersion(CommonApplication.INSTANCE)
            val patchVer = sharedPreferences?.getString(KEY_PATCH_VERSION, null)
            Log.d("LocalUpdateMethodT", "checkPatchNum-localVer=${localVer}")
            Log.d("LocalUpdateMethodT", "checkPatchNum-patchVer=${patchVer}")
            // If the app version is "2.1" and the recorded version is "2.0" or absent, the number
            // is cleared and "2.1" is recorded. A blank or null app version leaves both values
            // untouched.
            if (!localVer.isNullOrBlank() && localVer != patchVer) {
                Log.d("LocalUpdateMethodT", "checkPatchNum-clear")
                sharedPreferences?.apply {
                    // These are two separate edits, each committed with its own apply.
                    edit().putString(KEY_PATCH_NUM, null).apply()
                    edit().putString(KEY_PATCH_VERSION, localVer).apply()
                }
            }
        }
    }

    fun getPatchNum(): String? {
        return sharedPreferences?.getString(KEY_PATCH_NUM, null)
    }
}
