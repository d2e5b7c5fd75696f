/*
 * Fetches the reward options and submits a reward for an order and live id, publishing each
 * outcome through LiveData. getRewardList posts the list to items and moves the pager from loading
 * to content, or to error with the exception. reward sets rewardResult to null on success and to
 * the error message on failure, so observers tell the two apart by null.
 */
package com.selreria.betting.feature.live.vm

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingApiService
import com.selreria.betting.bean.RewardInfo
import com.selreria.common.base.BaseViewModel

class RewardViewModel : BaseViewModel() {
    var items = MutableLiveData<List<RewardInfo>>()
    var rewardResult = MutableLiveData<String>()

    fun getRewardList(
        orderId: String,
        liveId: String,
        source: String,
        date: String? = null
    ) {
        launch({
            pagerLoading.value = ""
            items.value = BettingApiService.create()
                .getRewardInfo(orderId, liveId, source, date)
                .apiData()
            pagerContent.value = true
        }, {
            pagerError.value = it
        })
    }

    fun reward(
        orderId: String,
        liveId: String,
        type: String,
        source: String,
        date: String? = null
    ) {
        launch({
            pagerLoading.value = ""
            BettingApiService.create()
                .reward(orderId, liveId, type, source, date)
                .apiData()
            pagerContent.value = true
            rewardResult.value = null
        }, {
            rewardResult.value = it.message
        })
    }
}
