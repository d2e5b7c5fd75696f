/*
 * Singleton Boolean LiveData shared between modules; get() runs under a class-wide lock and
 * returns one instance, creating it only on the first call.
 */
package com.selreria.common.livedata

import androidx.lifecycle.MutableLiveData

/**
 * Title:单例livedata实现跨模块间通信，通知显示选择投注游戏弹框
 */
class CrossModuleShowChooseBettingGameDialogLiveData : MutableLiveData<Boolean>(){
    companion object{
        @Synchronized
        fun get(): CrossModuleShowChooseBettingGameDialogLiveData {
            // Once initialized, sInstance is reassigned to itself, so later calls allocate
            // nothing.
            sInstance = if (::sInstance.isInitialized){
                sInstance
            }else{
                CrossModuleShowChooseBettingGameDialogLiveData()
            }
            return sInstance
        }

        private lateinit var sInstance: CrossModuleShowChooseBettingGameDialogLiveData
    }
}
