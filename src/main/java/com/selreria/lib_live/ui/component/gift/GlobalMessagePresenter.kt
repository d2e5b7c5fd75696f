/*
 * Queues global gift announcements for a GlobalMessageView and forwards each one, together with
 * the onWatch callback, while the view is idle. When the view's idle LiveData turns true, the
 * observer polls the next gift and feeds it back through show(). Destroying the owner clears the
 * queue.
 */
package com.selreria.lib_live.ui.component.gift

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.ws.GiftMessage
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Description: GlobalMessageView辅助类
 */
class GlobalMessagePresenter(
    private val view: GlobalMessageView,
    owner: LifecycleOwner,
    private val onWatch: (LiveItem) -> Unit
) {
    private val mQueue = ConcurrentLinkedQueue<GiftMessage.GiftContent>()

    init {
        view.idle.observe(owner, Observer {
            if (it) {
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

    /**
     * Synchronized on the presenter, so concurrent callers cannot both read idle and then both
     * call the view.
     */
    @Synchronized
    fun show(gift: GiftMessage.GiftContent) {
        // A null idle value means the gift is queued.
        if (view.idle.value == true) {
            view.show(gift, onWatch)
        } else {
            mQueue.offer(gift)
        }
    }

}
