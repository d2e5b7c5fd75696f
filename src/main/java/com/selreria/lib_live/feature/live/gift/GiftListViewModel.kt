/*
 * Keeps the gift list for one live room, tracks which single gift is selected, checks and performs
 * purchases, and drives the send button's text. `init` stores the room id, refreshes the balance
 * and loads the list into `mData`, which is published through `gift`. `onClick` flips `isSelected`
 * on the shared `Gift` objects and republishes the same list. `onBuy` checks the selection and the
 * locally known balance before calling the repository, then writes the returned balance back to
 * the user. Buying a normal gift starts a five-second countdown in `continueGivingBtnText`, which
 * any click cancels.
 */
package com.selreria.lib_live.feature.live.gift

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.enums.GiftTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftListViewModel : BaseViewModel() {

    private val mRepository: GiftListRepository = GiftListRepository()

    //连击时间按钮事件
    private var countDownJob: Job? = null

    /**
     * Set only by `init`; if `init` was never called, `onBuy` sends an empty room id.
     */
    private var liveId: String? = null

    /**
     * Index into `mData` of the selected gift, or null when nothing is selected.
     */
    private var lastSelectedPosition: Int? = null

    /**
     * The same list object is posted to `gift`, so changes to `isSelected` here are what observers
     * see after `gift.value` is set again.
     */
    private var mData: List<Gift>? = null

    //连击时间文案
    val continueGivingBtnText = MutableLiveData<String>()

    //送出按钮文案
    val singleGivingBtnText = MutableLiveData<String>()

    //礼物列表
    val gift = MediatorLiveData<List<Gift>>()

    //礼物说明
    val gifExplain = MutableLiveData<String>()

    fun init(liveId: String) {
        this.liveId = liveId
        // The balance refresh and the list load run as separate coroutines, with no order between
        // them.
        launch(block = {
            mRepository.updateBalance()
        })
        getGiftList()
    }

    private fun getGiftList() {
        launch(block = {
            mData = mRepository.getGiftList()
            gift.value = mData
        })
    }

    /**
     * Keeps at most one gift selected: with index 2 selected, clicking index 5 selects 5, clears 2
     * and stores 5; clicking 5 again clears it and stores null.
     */
    fun onClick(item: Gift, position: Int) {
        updateSingleGivingText()
        if(item.isSelected){
            item.isSelected = false
            lastSelectedPosition = null
        }else{
            item.isSelected = true
            lastSelectedPosition?.let { lastPosition ->
                if(lastPosition >= 0 && lastPosition < (mData?.size ?: 0)) {
                    mData?.get(lastPosition)?.isSelected = false
                }
            }
            lastSelectedPosition = position
        }
        gift.value = mData
    }


    fun onBuy(num: Int = 1) {
        val position = lastSelectedPosition
        if (position == null) {
            toastStrId.value = R.string.lib_live_please_select_gift
            return
        }
        // `getOrNull` yields null for an index outside the list, so that case gets the same prompt
        // as no selection.
        val gift = mData?.getOrNull(position)
        if (gift == null) {
            toastStrId.value = R.string.lib_live_please_select_gift
            return
        }
        // A gift without a price counts as free here.
        val price = gift?.price ?: 0.0
        // A missing user or balance counts as 0: a gift priced 100 against a null balance shows
        // the low-balance toast.
        val userBalance = UserLiveData.get().value?.balance ?: 0.0
        if (price > userBalance) {
            toastStrId.value = R.string.lib_live_lack_of_balance
            return
        }

        // The countdown starts before the purchase request returns, and only for the normal type.
        if (gift?.type == GiftTypeEnum.NORMAL.value()) {
            updateContinueGivingText()
        }

        launch(block = {
            val balance = mRepository.bugGift(liveId.orEmpty(), gift?.id.orEmpty(), num).balance
            if (gift?.type == GiftTypeEnum.LUXURY.value()) {
                // Luxury and global gifts show a success toast; normal gifts show none.
                toastStrId.value = R.string.lib_live_giving_success
            } else if(gift?.type == GiftTypeEnum.GLOBAL.value()) {
                toastStrId.value = R.string.lib_live_giving_success
            }
            UserLiveData.get().value?.apply {
                this.balance = balance ?: 0.0
                UserLiveData.get().value = this
            }
        })
    }

    fun getGiftExplain() {
        // Shows the loading state, and leaves the text unchanged when the content is null.
        launch(block = {
            val content = mRepository.getGiftExplain()
            if (content != null) gifExplain.value = content
        }, showLoading = true)
    }

    private fun updateSingleGivingText() {
        countDownJob?.cancel()
        singleGivingBtnText.value = ResUtils.string(R.string.lib_live_giving)
    }

    private fun updateContinueGivingText() {
        countDownJob?.cancel()
        // Cancelling first keeps one countdown running; it shows 5 down to 1, one second each,
        // then resets the single-send text.
        countDownJob = viewModelScope.launch { // 创建一个新的协程
            for (second in 5 downTo 1) {
                continueGivingBtnText.value = second.toString()
                delay(1_000)
            }
            singleGivingBtnText.value = ResUtils.string(R.string.lib_live_giving)
        }
    }


}
