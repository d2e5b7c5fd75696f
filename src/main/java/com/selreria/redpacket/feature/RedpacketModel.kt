/*
 * Drives the red-packet screen: repository calls fill LiveData with the packet list, system packet
 * info and claimed amounts, and websocket pushes toggle the shake flags and refetch the list. When
 * mTag is "liveroom" it also counts down the shared condition time once a second, uploading the
 * watched seconds at each multiple of 60, at zero and on quit. The listener is registered in init
 * and removed in onCleared. The countdown restarts whenever mTag is set or condition info arrives.
 */
package com.selreria.redpacket.feature

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo
import com.selreria.common.extension.strToLong
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.service.WSListener
import com.selreria.common.service.WebSocketService
import com.selreria.redpacket.bean.net.RedpacketListBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class RedpacketModel : BaseViewModel() {

    private val mRepository = RedpacketRepository()
    val mRedpacketList = MutableLiveData<List<RedpacketListBean>>()
    val mRedpacketInfo = MutableLiveData<CommonRedPacketInfo>()
    val mStartRain = MutableLiveData<Boolean>()
    val mAmount = MutableLiveData<String>()
    val mError = MutableLiveData<Exception>()

    override fun onCleared() {
        super.onCleared()
        // Removes the listener added in init, so the service stops calling into this cleared
        // model.
        WebSocketService.removeListener(redpacketListener)
    }

    //是否定时晃动
    var mTimeShake = false

    //是否条件晃动
    var mConditionShake = false

    /**
     * Every recognised action refetches the list, except a ticker start whose show_page lacks "3";
     * other actions are ignored.
     */
    private val redpacketListener: WSListener = object : WSListener {
        override fun onMessage(text: String) {
            Log.d("websocket-WSListener", "msg=$text")
            val message =
                SerializableManger.faultTolerantGson.fromJson(text, RedpacketMessage::class.java)
            when (message.action) {
                "ticker_red_packet_start" -> {
                    mTimeShake = true
                    // A null content or show_page counts as no match: rain is not started, yet
                    // mTimeShake has already been set.
                    if (message.content?.show_page?.contains("3")==true){
                        mStartRain.postValue(true)
                        getRedpacketList()
                    }

                }
                "ticker_red_packet_end" -> {
                    mTimeShake = false
                    getRedpacketList()
                    Log.d("websocket-WSListener", "content=${message.content}")
                }
                "system_red_packet_add" -> {
                    getRedpacketList()
                    Log.d("websocket-WSListener", "content=${message.content}")
                }
                "condition_red_packet_reach" -> {
                    mConditionShake = true
                    getRedpacketList()
                    Log.d("websocket-WSListener", "content=${message.content}")
                }
                "condition_red_packet_end" -> {
                    mConditionShake = false
                    getRedpacketList()
                    Log.d("websocket-WSListener", "content=${message.content}")
                }
            }
        }
    }

    /**
     * mTag's initializer has not run yet and the field is still null, so this startReportCountdown
     * call launches nothing.
     */
    init {
        WebSocketService.addListener(redpacketListener)
        startReportCountdown()
    }

    fun getRedpacketList() {
        // The list is fetched only while UserLiveData holds a user; otherwise mRedpacketList keeps
        // its last value.
        launch(
            block = {
                if (UserLiveData.get().value != null) {
                    mRedpacketList.value = mRepository.getRedpacketList()
                }
            },
            isShowLoading = false
        )
    }

    //红包tag
    var mTag :String?=null
        set(value) {
            field = value
            // Each assignment restarts the countdown, cancelling any running job when the new tag
            // is "liveroom".
            startReportCountdown()
        }

    fun getSysRedpacketInfo(type: String) {
        // Seconds counted under the old target are reported before the fetch can replace
        // mConditionTime.
        launch(
            block = {
                Log.d("SysRedpacketFragmt","Init-Time-${RedpacketStaticVar.mConditionTime}")
                reportViewingTime()
                mRedpacketInfo.value = mRepository.getSysRedpacketInfo(type)
                if (mRedpacketInfo.value?.issue_condition=="3"&&mTag=="liveroom"){
                     // A null issue_target gives 0, which ends the restarted countdown at its
                     // first check. mCondiLastTime is reset to the same value, so the next report
                     // measures from this new target.
                     RedpacketStaticVar.mConditionTime=mRedpacketInfo.value?.issue_target?.strToLong() ?: 0L
                   RedpacketStaticVar.mCondiLastTime=RedpacketStaticVar.mConditionTime
                    Log.d("SysRedpacketFragmt","net-Time-${RedpacketStaticVar.mConditionTime}")
                    startReportCountdown()
                }
            },
            isShowErrorToast = true
            )

    }

    fun systemReceive(type: String, live_room_id: String = "") {
        launch(
            block = {
                mAmount.postValue(mRepository.systemReceive(type, live_room_id).amount)
            },
            error = {
                mError.value = it
            },
            isShowLoading = false,
            isShowErrorToast = false
        )

    }

    fun commandReceive(live_room_id: String) {
        launch(
            block = {
                mAmount.value = mRepository.commandReceive(live_room_id)
            },
            error = {
                mError.value = it
            },
            isShowLoading = false,
            isShowErrorToast = false
        )

    }

    /**
     * Holds the single running countdown so a restart can cancel it before launching another.
     */
    private var uploadViewTimeJob: Job? = null
    private fun startReportCountdown() {
        if (mTag=="liveroom"){
            uploadViewTimeJob?.cancel()
            uploadViewTimeJob = launch(block = {
                Log.d("SysRedpacketFragmt","startReportCountdown-${RedpacketStaticVar.mConditionTime}")
                if (RedpacketStaticVar.mConditionTime<=0) return@launch
                delay(1000)

                while (true) {
                    // Worked example: starting at 125, reports fire at 120, 60 and 0, uploading 5,
                    // 60 and 60 seconds.
                    RedpacketStaticVar.mConditionTime--
                    if (RedpacketStaticVar.mConditionTime % 60 == 0L) reportViewingTime()
                    // The check comes after the report, so reaching zero still uploads the final
                    // stretch before the loop ends.
                    if (RedpacketStaticVar.mConditionTime <= 0) return@launch
                    delay(1000)
                }
            })
        }


    }

    private suspend fun reportViewingTime() {
        if (mTag=="liveroom"){
            // Seconds watched since the previous report, for example 125 - 120 = 5.
            val time = RedpacketStaticVar.mCondiLastTime - RedpacketStaticVar.mConditionTime
            Log.d("SysRedpacketFragmt","LastTime-${RedpacketStaticVar.mCondiLastTime}")
            Log.d("SysRedpacketFragmt","Time-${RedpacketStaticVar.mConditionTime}")
            // The baseline moves before the upload, so these seconds are not counted again in a
            // later report.
            RedpacketStaticVar.mCondiLastTime=RedpacketStaticVar.mConditionTime
            Log.d("SysRedpacketFragmt","LastTime-over-${RedpacketStaticVar.mCondiLastTime}")
            // Zero or negative differences are not uploaded, as happens right after a reset or a
            // repeated report.
            if (time > 0) {
                val liveId = RedpacketStaticVar.mLiveId
                mRepository.uploadViewTime(liveId, time)
            }
        }

    }

    fun quitLiveReportTime() {
        Log.d("SysRedpacketFragmt","quit-${RedpacketStaticVar.mConditionTime}")
        if (mTag=="liveroom"){
            // Cancelling first stops the countdown from running on after this final report.
            uploadViewTimeJob?.cancel()
            // The model is cleared as the room closes: the last report is not cancelled with it.
            launch(block = {
                withContext(NonCancellable) { reportViewingTime() }
            })
        }

    }


}
