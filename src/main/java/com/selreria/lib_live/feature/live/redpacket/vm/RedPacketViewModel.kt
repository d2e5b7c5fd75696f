/*
 * Sends a command red packet for a live room through the API while a loading state shows, then
 * signals pagerFinish.
 */
package com.selreria.lib_live.feature.live.redpacket.vm

import com.selreria.common.base.BaseViewModel
import com.selreria.common.http.ApiService

class RedPacketViewModel: BaseViewModel() {
    fun sendRedPacket(live_room_id: String, command: String, total_number: String,
                      amount_type: Int, issue_amount: String, valid_time: Int) {
        // The block discards apiData's payload. pagerFinish is set only if apiData returns without
        // throwing.
        launch(
                block = {
                    val result = ApiService.create().sendRedPacket(
                            live_room_id, command, total_number,
                            amount_type, issue_amount, valid_time
                    )
                    result.apiData<Any>()
                    pagerFinish.value = true
                },
                showLoading = true
        )
    }
}
