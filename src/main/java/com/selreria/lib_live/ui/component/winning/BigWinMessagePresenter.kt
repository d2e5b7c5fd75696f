/*
 * Shows big-win messages one at a time and holds the rest in a queue. show hands a message
 * straight to the view while its idle flag is true and queues it otherwise. Each time idle turns
 * true, the observer polls and shows the next message. The queue is cleared when the owner is
 * destroyed.
 */
package com.selreria.lib_live.ui.component.winning

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.ws.BigWinWsMessage

import java.util.concurrent.ConcurrentLinkedQueue

class BigWinMessagePresenter(
    private val view: BigWinMessageView,
    owner: LifecycleOwner,
    private val onWatch: (LiveItem) -> Unit
) {

    private val mQueue = ConcurrentLinkedQueue<BigWinWsMessage.BinWinContent>()

    init {
        // This also fires with the current value when the owner becomes active; poll on an empty
        // queue returns null, so nothing is shown.
        view.idle.observe(owner, Observer {
            if (it) {
                val content = mQueue.poll()
                content?.run { show(this) }
            }
        })
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                mQueue.clear()
            }
        })
    }

    fun show(data: BigWinWsMessage.BinWinContent) {
        if (view.idle.value == true) {
            view.show(data, onWatch)
        } else {
            mQueue.offer(data)
        }
    }
}
