/*
 * Routes gift messages to a NormalGiftView. Each gift is first passed to giftView.override, and
 * only when that returns false is the gift shown (if the view is idle) or queued. When idle turns
 * true, the observer polls the next gift and sends it back through show(). Destroying the owner
 * empties the queue.
 */
package com.selreria.lib_live.ui.component.gift

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.ws.GiftMessage
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Description: 普通礼物显示委托
 */
class NormalGiftPresenter(
    private val giftView: NormalGiftView,
    owner: LifecycleOwner
) {
    private val mQueue = ConcurrentLinkedQueue<GiftMessage.GiftContent>()

    init {
        giftView.idle.observe(owner, Observer {
            if (it) {
                // Gifts taken from the queue go through show() again, so they are offered to
                // override before display.
                mQueue.poll()?.apply(::show)
            }
        })
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                mQueue.clear()
            }
        })
    }

    fun show(gift: GiftMessage.GiftContent) {
        // When override returns true, the gift is neither shown nor queued here.
        if (!giftView.override(gift)){
            if (giftView.idle.value == true)
                giftView.show(gift)
            else
                mQueue.offer(gift)
        }
    }
}
