/*
 * LiveData for BeanUpdate values shared across the process; its one instance is created under a
 * lock on first access.
 */
package com.valteza.update.livedata

import androidx.lifecycle.MutableLiveData
import com.selreria.update.bean.BeanUpdate
import kotlin.LazyThreadSafetyMode

class UpdateLiveData : MutableLiveData<BeanUpdate>() {

    companion object {
        val instance: UpdateLiveData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UpdateLiveData()
        }
    }
}
