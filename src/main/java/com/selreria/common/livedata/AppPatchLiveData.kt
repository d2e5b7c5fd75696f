/*
 * Process-wide String LiveData; INSTANCE is built once, lazily, under a lock on first access.
 */
package com.selreria.common.livedata

import androidx.lifecycle.MutableLiveData

class AppPatchLiveData : MutableLiveData<String>(){
    companion object{
        val INSTANCE:AppPatchLiveData by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ AppPatchLiveData()}
    }
}
