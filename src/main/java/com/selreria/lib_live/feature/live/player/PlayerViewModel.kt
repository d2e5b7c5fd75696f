/*
 * Runs a live-room player screen. init registers a WebSocket listener and enters the room through
 * the repository, then publishes the room data and page states through LiveData. The payment
 * helpers buy a room ticket either once or every minute. Both store their job in payForRoomJob,
 * and each new call cancels the previous one. The listener forwards new pull URLs and wait notices
 * to observers, and onCleared unregisters it.
 */
package com.selreria.lib_live.feature.live.player

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveEnter
import com.selreria.common.data.entitys.live.LivePullUrl
import com.selreria.common.data.entitys.RESPONSE_CODE_ANCHOR_OFFLINE
import com.selreria.common.data.entitys.RESPONSE_CODE_BALANCE_NOT_ENOUGH
import com.selreria.common.data.entitys.RESPONSE_CODE_LIVE_ROOM_CLOSE
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.http.ApiException
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.lib_live.feature.live.room.LiveSwitchListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerViewModel : BaseViewModel() {

    private val mRepository = PlayerRepository()
    var payForRoomJob: Job? = null
    val enterRoom = MutableLiveData<LiveEnter>()
    val pullUrl = MutableLiveData<String>()
    val waitChange = MutableLiveData<String>()
    private var mLiveId: String? = null

    fun init(liveId: String) {
        // Removing before adding means a repeated init call does not register the same listener
        // twice.
        WebSocketService.removeListener(mLiveSwitchListener)
        WebSocketService.addListener(mLiveSwitchListener)
        mLiveId = liveId
        enterLiveRoom()
    }

    override fun onCleared() {
        super.onCleared()
        WebSocketService.removeListener(mLiveSwitchListener)
    }

    fun iAmAnchor(): Boolean{
        return UserLiveData.get().value?.type == UserTypeEnum.ANCHOR.value()
    }

    private fun enterLiveRoom() {
        launch({
            pagerLoading.value = ""
            // A missing live id is sent as an empty string, and the client id may be null if none
            // has been published yet.
            enterRoom.value = mRepository.enterLive(mLiveId ?:"",ClientIdLiveData.get().value)
            pagerContent.value = true
        }, {
            when (it) {
                is ApiException -> {
                    // An offline anchor or a closed room shows the empty page instead of an error.
                    // Every other failure, including a low balance, goes to pagerError.
                    if(it.code == RESPONSE_CODE_ANCHOR_OFFLINE || it.code == RESPONSE_CODE_LIVE_ROOM_CLOSE)
                        pagerEmpty.value = ""
                    else if(it.code == RESPONSE_CODE_BALANCE_NOT_ENOUGH)
                        pagerError.value = it
                    else
                        pagerError.value = it
                }
                else -> pagerError.value = it
            }
        }, loadingVisible = false)
    }

    fun exitLiveRoom(){
        // GlobalScope keeps the exit request outside the ViewModel's scope, so clearing the
        // ViewModel does not cancel it. Failures are only logged.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                mRepository.exitLiveRoom(live_id = mLiveId ?: "")
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    fun cancelPayForRoomJob(){
        payForRoomJob?.cancel()
    }

    fun payForTicketRoom(onSuccess:()->Unit, onFailed:(Exception)->Unit){
        // Any running payment, including the timed loop, is cancelled so that only the newest
        // payment job is tracked.
        payForRoomJob?.cancel()
        payForRoomJob = launch({
            ApiService.create().buyTicket(mLiveId ?: "").apiData()
            onSuccess()
        }, {
            onFailed(it)
        }, loadingVisible = false, autoEvent = true)
    }

    fun payForTimingRoom(onFailed: (String) -> Unit){
        payForRoomJob?.cancel()
        // The loop buys a ticket and then waits 60000 ms, repeating until payForRoomJob is
        // cancelled. A failed purchase reports its message, or its class name if there is no
        // message, and the loop keeps going.
        payForRoomJob = launch({ while (true) {
            try {
                ApiService.create().buyTicket(mLiveId ?: "").apiData()
            } catch (e: CancellationException) {
                // Rethrowing here lets cancellation stop the loop; the generic catch below would
                // otherwise swallow it.
                throw e
            } catch (e: Exception) {
                onFailed(e.message ?: e.javaClass.simpleName)
                LogUtils.e(e)
            }
            delay(60000)
        } }, loadingVisible = false, autoEvent = false)
    }

    private val mLiveSwitchListener = object : LiveSwitchListener(){
        override fun onChangePull(lpu: LivePullUrl) {
            launch({
                pullUrl.value = lpu.pull_url
            })
        }

        override fun onWaitChange() {
            launch({
                // Observers react to the event itself, since the value is always the same fixed
                // string.
                waitChange.value = "waitChange"
            })
        }
    }
}
