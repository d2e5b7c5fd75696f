/*
 * Suspending calls that fetch the gift list and gift explanation and buy gifts; each builds a
 * fresh ApiService and returns apiData() of the response.
 */
package com.selreria.lib_live.feature.live.gift

import com.selreria.common.base.BaseRepository
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.http.ApiService

class GiftListRepository : BaseRepository(){
    suspend fun getGiftList():List<Gift>{
        val service=ApiService.create()
        return service.getGiftList().apiData()
    }

    /**
     * Without a number argument, one gift is bought.
     */
    suspend fun bugGift(iveId:String,gift_id:String,number:Int=1):Balance{
        val service=ApiService.create()
        return service.buyGift(iveId,gift_id,number).apiData()
    }

    suspend fun getGiftExplain():String{
        val service=ApiService.create()
        // Only the content field of the explanation is returned.
        return service.getGiftExplain().apiData().content
    }
}
