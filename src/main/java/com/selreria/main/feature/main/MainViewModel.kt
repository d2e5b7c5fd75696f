/*
 * Fetches the shared match config into BetsStaticVar at most until it succeeds, and posts tab
 * switch requests to observers.
 */
package com.selreria.main.feature.main

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BetsStaticVar
import com.selreria.common.base.BaseViewModel

class MainViewModel : BaseViewModel() {
    private val mRepository = MainRepository()
    val switchPager = MutableLiveData<Int>()

    fun getMatchConfig() {
        launch {
            if (BetsStaticVar.mGameConfig == null) {
                try {
                    BetsStaticVar.mGameConfig = mRepository.getMatchConfig()
                } catch (e: Exception) {
                    // Ignored; the config stays null and is fetched again on the next call
                }
            }
        }
    }

    fun switchPager(id: Int) {
        // postValue accepts calls from any thread; if several are posted before delivery,
        // observers see only the last id.
        switchPager.postValue(id)
    }

}
