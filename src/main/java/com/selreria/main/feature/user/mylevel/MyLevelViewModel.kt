/*
 * Loads the level screen data, starting as soon as the ViewModel is created. Each request sets
 * loading state, publishes the fetched MyLevel on levelInfo and then shows content. A failure is
 * reported through pagerError instead.
 */
package com.selreria.main.feature.user.mylevel

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.user.MyLevel
import com.selreria.common.http.ApiService

class MyLevelViewModel : BaseViewModel() {

    val levelInfo = MutableLiveData<MyLevel>()

    init {
        getMyLevel()
    }

    fun getMyLevel() {
        launch({
            pagerLoading.value = ""
            val data = ApiService.create().getMyLevel().apiData()
            levelInfo.value = data
            pagerContent.value = true
        }, {
            pagerError.value = it
        })
    }

}
