/*
 * Supplies the refreshable list with the help entries of the category id stored by init. Also
 * fetches one entry's details for a caller's callback while loading is shown.
 */
package com.selreria.betting.feature.help.vm

import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.HelpItem

/**
 * @Description 帮助中心列表
 */
class HelpListViewModel : BaseRefreshViewModel() {

    private var mCategoryId = ""

    fun init(categoryId:String){
        mCategoryId = categoryId
    }

    override suspend fun getPageData(): List<Any> {
        return BettingApiService.create().getHelpList(mCategoryId).apiData()
    }

    /**
     * Receives an entry id from a row tap.
     */
    fun getHelpDetails(categoryId:String, callBack:(HelpItem)->Unit) {
        launch({
            callBack(BettingApiService.create().getHelpDetails(categoryId).apiData())
        }, showLoading = true)
    }

}
