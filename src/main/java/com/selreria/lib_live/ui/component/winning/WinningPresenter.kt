/*
 * Shows ChatMsgWinOrder items on a WinningView one at a time. show passes an item straight to the
 * view while its idle flag is true and queues it otherwise. Each time idle changes to true, the
 * next queued item is polled and shown. The queue is cleared on the owner's ON_DESTROY.
 */
package com.selreria.lib_live.ui.component.winning

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.selreria.betting.bean.push.ChatMsgWinOrder

import java.util.concurrent.ConcurrentLinkedQueue

class WinningPresenter(private val view: WinningView, owner: LifecycleOwner) {

    private val mQueue = ConcurrentLinkedQueue<ChatMsgWinOrder>()

    init {
        // On an active owner this also fires with the current value; an empty queue yields null
        // and nothing is shown.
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

    fun show(data: ChatMsgWinOrder) {
        if (view.idle.value == true) {
            view.show(data)
        } else {
            mQueue.offer(data)
        }
    }
}
