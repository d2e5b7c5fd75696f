/*
 * Loads one bet order's details and publishes them through info. init must run before loadData,
 * because loadData reads the order id and date that init stores; calling loadData again refetches
 * the same order.
 */
package com.selreria.game.feature.game.record.vm

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseViewModel
import com.selreria.game.bean.bet.BetDetailsInfo
import com.selreria.game.http.GameApiService

class BetsRecordsDetailsViewModel : BaseViewModel() {

    /**
     * Both start empty and are set only by init.
     */
    private var mOrderId: String = ""
    private var mDate: String = ""

    val info = MutableLiveData<BetDetailsInfo>()

    fun init(orderId: String, date: String) {
        mOrderId = orderId
        mDate = date

        loadData()
    }

    fun loadData() {
        launch {
            val response = GameApiService.create().getOrderDetail(mOrderId, mDate).apiData()
            // 明细项自身不带游戏类型，沿用订单的游戏类型
            response.details?.forEach {
                it.game_type = response.game_type
            }
            // Set after the loop so observers receive details that already carry the order's game
            // type.
            info.value = response
        }
    }
}
