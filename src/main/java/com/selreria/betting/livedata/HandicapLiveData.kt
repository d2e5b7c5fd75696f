/*
 * Holds the chosen handicap type as one shared observable value and writes its int code to
 * SharedPreferences on each set or post. get() builds the instance on first call and seeds it from
 * the stored code, so the choice survives restarts.
 */
package com.selreria.betting.livedata

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.selreria.betting.enums.HandicapTypeEnum
import com.selreria.common.utils.SPHelper

class HandicapLiveData : MutableLiveData<HandicapTypeEnum>() {
    override fun setValue(value: HandicapTypeEnum?) {
        super.setValue(value)
        value?.value()?.let {
            putHandicap(it)
        }
    }

    /**
     * Writes to preferences at once on the calling thread, before observers get the posted value
     * on the main thread.
     */
    override fun postValue(value: HandicapTypeEnum?) {
        super.postValue(value)
        value?.value()?.let {
            putHandicap(it)
        }
    }

    companion object {

        private const val KEY_HANDICAP_TYPE = "key_Handicap_type"

        private var sInstance: HandicapLiveData? = null


        @Synchronized
        fun get(): HandicapLiveData {
            // Only the first call reads storage, so the instance holds the saved type before any
            // observer attaches.
            sInstance = sInstance ?: HandicapLiveData().apply {
                value = getHandicap()
            }
            return sInstance!!
        }


        /**
         * 保存玩法
         */
        private fun putHandicap(type: Int) {
            SPHelper.getSharedPreferences()?.edit()?.putInt(KEY_HANDICAP_TYPE, type)?.apply()
        }


        /**
         * 获取玩法，默认值欧盘
         * @return 盘口
         */
        private fun getHandicap(): HandicapTypeEnum {
            SPHelper.getSharedPreferences()?.apply {
                // A missing key or any code other than HK's reads as EUROPE, as does having no
                // preferences object.
                return if (getInt(
                        KEY_HANDICAP_TYPE,
                        HandicapTypeEnum.EUROPE.value()
                    ) == HandicapTypeEnum.HK.value()
                ) HandicapTypeEnum.HK else HandicapTypeEnum.EUROPE
            }
            return HandicapTypeEnum.EUROPE
        }
    }
}
