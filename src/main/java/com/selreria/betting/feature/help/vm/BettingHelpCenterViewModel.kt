/*
 * Loads the help categories into mCategoryList and drives the page state: loading at the start,
 * content after success, or the error when the request fails.
 */
package com.selreria.betting.feature.help.vm

import androidx.lifecycle.MutableLiveData

import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.help.HelpCategory
import com.selreria.common.base.BaseViewModel

class BettingHelpCenterViewModel : BaseViewModel() {

    val mCategoryList = MutableLiveData<List<HelpCategory>>()

    fun getHelpList(){
        pagerLoading.value = ""
        launch({
            mCategoryList.value = BettingApiService.create().getHelpCategoryList().apiData()
            pagerContent.value = true
        }, {
            pagerError.value = it
        })
    }

}
