/*
 * Backs the "mine" screen by exposing LiveData flags for balance refresh completion and new system
 * messages. On creation it registers a WebSocket listener, and onCleared removes it again. Balance
 * refreshes are throttled by a timestamp field. User info and message status are fetched through
 * BaseRepository. The anchor recruit text is fetched once, cached in a field, and then shown in
 * the rich text screen.
 */
package com.selreria.main.feature.main.mine

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.selreria.common.base.BaseRepository
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.http.ApiService
import com.selreria.common.router.AppRouter
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.service.WSListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class MineViewModel : BaseViewModel() {
    private val mRepository: BaseRepository = BaseRepository()
    val updateBalanceCompleted = MutableLiveData<Boolean>()
    val newSysMsg = MutableLiveData<Boolean>()
    private var mAnchorRecruit: String? = null
    private var lastUpdateBalanceTime = 0L

    /**
     * Each incoming frame is parsed with faultTolerantGson, and only the action "new_message"
     * flips newSysMsg to true. postValue is used because the callback may arrive off the main
     * thread.
     */
    private val msgListener = object : WSListener {
        override fun onMessage(text: String) {
            Log.d("websocket-WSListener", "msg=$text")
            when (SerializableManger.faultTolerantGson.fromJson(text, BaseWSMessage::class.java).action) {
                "new_message" -> {
                    newSysMsg.postValue(true)
                }
                else -> {

                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        WebSocketService.removeListener(msgListener)
    }

    /**
     * This registration is paired with removeListener in onCleared, so the listener stops
     * receiving frames once the ViewModel is cleared.
     */
    init {
        WebSocketService.addListener(msgListener)
    }

    fun updateUserInfo() {
        launch(block = {
            doUpdateUserInfo()
        }, isShowLoading = false)
    }

    /**
     * For example, if the last request finished at t=100000 ms, a call at 105000 gives 5000 <
     * 10000 and is skipped, while a call at 112000 sends a request. The stamp is set only after
     * updateBalance returns, so a throwing request leaves it unchanged. onFinally posts true as
     * well.
     */
    fun updateBalance() {
        launch(block = {
            // Skip the request if the balance was refreshed less than 10 seconds ago
            if (System.currentTimeMillis() - lastUpdateBalanceTime < 10_000) {
                updateBalanceCompleted.postValue(true)
            } else {
                mRepository.updateBalance()
                lastUpdateBalanceTime = System.currentTimeMillis()
            }
        }, onFinally = {
            updateBalanceCompleted.postValue(true)
        }, isShowLoading = false)
    }

    fun refreshMsgStatus() {
        launch(block = {
            newSysMsg.value = mRepository.refreshMsgStatus()
        }, isShowLoading = false)
    }

    /**
     * A null or empty cached value triggers the API call, so an empty response is fetched again on
     * the next tap.
     */
    fun getAnchorRecruit() {
        launch(block = {
            if (mAnchorRecruit.isNullOrEmpty()) {
                mAnchorRecruit = ApiService.create().getAnchorRecruit().apiData()
            }
            AppRouter.routeRichTextActivity(
                ResUtils.string(R.string.main_recruiting_anchor),
                mAnchorRecruit
            )
        }, isShowLoading = true)
    }
}
