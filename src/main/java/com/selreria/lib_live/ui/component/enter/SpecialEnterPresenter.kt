/*
 * Queues enter-room chat messages and hands them to a SpecialEnterView one at a time: show()
 * passes a message straight to the view while its idle LiveData is true, and otherwise stores it.
 * Each time idle turns true, the observer polls the next message and runs it back through show().
 * Destroying the owner empties the queue.
 */
package com.selreria.lib_live.ui.component.enter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.ws.ChatMessage
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 特殊进场动画相关操作
 */
class SpecialEnterPresenter(
    private val view: SpecialEnterView,
    owner: LifecycleOwner
) {
    private val mQueue = ConcurrentLinkedQueue<ChatMessage.Chat>()

    init {
        view.idle.observe(owner, Observer {
            if (it)
                mQueue.poll()?.apply(::show)
        })
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                mQueue.clear()
            }
        })
    }

    fun show(data: ChatMessage.Chat) {
        // A null idle value counts as busy, so the message is queued rather than shown.
        if (view.idle.value == true) {
            view.show(data)
        } else {
            mQueue.offer(data)
        }
    }

}
