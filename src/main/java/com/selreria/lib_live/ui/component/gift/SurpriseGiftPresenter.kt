/*
 * Queues surprise gifts while the view is busy and shows the next one each time its idle LiveData
 * turns true, for as long as the owner's lifecycle lets the observer run.
 */
package com.selreria.lib_live.ui.component.gift

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.selreria.common.data.entitys.gift.Gift

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 惊喜礼物处理器
 */
class SurpriseGiftPresenter (
    private val giftView: SurpriseGiftView,
    owner: LifecycleOwner
  ){
    private val mQueue = ConcurrentLinkedQueue<Gift>()

    init {
        giftView.idle.observe(owner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                // Each true emission shows one queued gift; if the queue is empty, nothing
                // happens.
                if (b) mQueue.poll()?.let { show(it) }
            }
        })
    }

    fun show(gift: Gift) {
        // A null idle value counts as busy, so the gift is queued.
        if (giftView.idle.value == true) {
            giftView.show(gift)
        } else {
            mQueue.offer(gift)
        }
    }
}
