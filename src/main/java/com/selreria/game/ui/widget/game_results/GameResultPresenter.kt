/*
 * Shows game result notices on a GameResultView one at a time and queues the ones that arrive
 * while it is busy. Each idle=true emission from the view releases the mBusy flag and replays one
 * queued notice through show. When the owner is destroyed, anything still queued is dropped.
 */
package com.selreria.game.ui.widget.game_results

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.game.bean.bet.BetWSNoticeData
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class GameResultPresenter(private val view: GameResultView, owner: LifecycleOwner) {

    private val mQueue = ConcurrentLinkedQueue<BetWSNoticeData>()

    // Set when a notice is handed to the view; cleared when the view reports idle again.
    private val mBusy = AtomicBoolean(false)

    init {
        view.idle.observe(owner, {
            if (it) {
                mBusy.set(false)
                mQueue.poll()?.let { data ->
                    show(data)
                }
            }
        })
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                mQueue.clear()
            }
        })
    }

    fun show(data: BetWSNoticeData) {
        // The view posts its idle change asynchronously, so idle can still read true just after a
        // notice was handed over. The compare-and-set makes a second notice go to the queue
        // instead.
        if (view.idle.value == true && mBusy.compareAndSet(false, true)) {
            view.show(data)
        } else {
            mQueue.offer(data)
        }
    }

}
