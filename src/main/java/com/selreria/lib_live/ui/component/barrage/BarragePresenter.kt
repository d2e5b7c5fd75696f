/*
 * Spreads chat messages as barrages across three horizontal tracks and reuses BarrageView
 * instances. show claims the first free track and an idle view, or queues the message if every
 * track is busy. Each view reports back through OnBarrageListener. onCanNext frees its track once
 * the view has cleared the right edge with some spacing, and the presenter then starts the oldest
 * queued message. When the lifecycle owner is destroyed, the pool and the queue are cleared.
 */
package com.selreria.lib_live.ui.component.barrage

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.ws.ChatMessage
import java.util.concurrent.ConcurrentLinkedQueue

class BarragePresenter(
    private val context: Context,
    private val barrageContainer: ViewGroup,
    lifecycleOwner: LifecycleOwner
) : OnBarrageListener {
    /**
     * true means the track is free. The index is passed to BarrageView, which multiplies it by its
     * height to get its y position.
     */
    private val mTrajectory = booleanArrayOf(true, true, true)//三根轨迹线
    /**
     * Pool of views. It grows only when no idle view exists and is emptied only by release.
     */
    private val mBarrageList = mutableListOf<BarrageView>()
    /**
     * FIFO of messages that are waiting for a free track.
     */
    private val mQueue = ConcurrentLinkedQueue<ChatMessage.Chat>()


    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                release()
            }
        })
    }

    /**
     * With tracks [false, true, true], track 1 is claimed. With all three false, the message goes
     * to the queue.
     */
    fun show(item: ChatMessage.Chat) {

        //1.查询空闲轨道
        var index = -1
        for (i in mTrajectory.indices) {
            if (mTrajectory[i]) {
                mTrajectory[i] = false
                index = i
                break
            }
        }

        if (index != -1) {
            var view: BarrageView? = null
            // A view whose track has already been freed is still moving until its animation ends.
            // A free track therefore does not guarantee an idle view, so the pool may grow.
            for (item: BarrageView in mBarrageList) {
                if (item.isIdle) {
                    view = item
                    break
                }
            }
            if (view == null) {
                //没找到，新建一个
                view = BarrageView(context, this)
                mBarrageList.add(view)

            }
            view.show(barrageContainer, item, index)
        } else {
            mQueue.offer(item)
        }
    }

    /**
     * poll returns null when nothing is waiting, and then the track simply stays free.
     */
    override fun onCanNext(i: Int) {
        mTrajectory[i] = true
        val item = mQueue.poll()
        //避免空数据
        if (item != null) {
            show(
                item
            )
        }
    }

    override fun onAnimEnd() {
    }

    fun release() {
        mBarrageList.clear()
        mQueue.clear()
    }
}
