/*
 * Singleton String LiveData; the synchronized get() makes concurrent first callers share one
 * instance.
 */
package com.selreria.common.livedata

import androidx.lifecycle.MutableLiveData

/**
 * Title:获取clientId时使用的单例LiveData
 */
class ClientIdLiveData : MutableLiveData<String>(){
    companion object{
        @Synchronized
        fun get(): ClientIdLiveData {
            if (!::sInstance.isInitialized){
                sInstance = ClientIdLiveData().also {
                    // Posting null sets an explicit initial value, so observers get a null
                    // emission before any id is posted.
                    it.postValue(null)
                }
            }
            return sInstance
        }

        private lateinit var sInstance: ClientIdLiveData
    }
}
