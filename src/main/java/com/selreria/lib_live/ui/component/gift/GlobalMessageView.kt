/*
 * A FrameLayout holding one inflated marquee banner that announces a gift sent by one user to an
 * anchor. show() fills in the text and sets up the watch button. The button builds a LiveItem from
 * the gift's anchor nickname and live id and passes it to onWatch. Then show() starts the
 * animation. idle stays false from show() until the animation ends; at that point the view is
 * hidden and idle turns true, which lets the presenter send the next gift. addLifecycleOwner
 * cancels any running animation when the owner is destroyed.
 */
package com.selreria.lib_live.ui.component.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.MarqueeTextView
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * Description:
 * 全局滚动公告
 */
class GlobalMessageView : FrameLayout {
    /**
     * Assigned once in the constructor from the inflated layout. The nullable types only guard the
     * ?. calls.
     */
    private var tvGlobalMsg: AppCompatTextView? = null
    private var tvWatch: AppCompatTextView? = null
    lateinit var idle: MutableLiveData<Boolean>

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        idle = MutableLiveData()
        idle.value = true
        val view: View = LayoutInflater.from(context).inflate(R.layout.lib_live_layout_global_msg_view, this, false)
        tvGlobalMsg = view.findViewById<MarqueeTextView>(R.id.tvGlobalMsg)
        tvWatch = view.findViewById(R.id.tvWatch)
        addView(view)
    }

    fun addLifecycleOwner(owner: LifecycleOwner): GlobalMessageView {
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Stops the banner animation when the owner is destroyed.
                animation?.cancel()
                clearAnimation()
            }
        })
        return this
    }

    @Synchronized
    fun show(gift: GiftMessage.GiftContent, onWatch: (LiveItem) -> Unit) {
        // Only an explicit false rejects the call; a null idle value lets the gift through.
        if (idle.value == false) return
        // Set before the animation starts, so a second call arriving before onAnimationStart is
        // rejected.
        idle.value = false
        tvGlobalMsg?.text = resources.getString(
            R.string.lib_live_global_gift_msg,
            gift.nickname,
            gift.anchor_nickname,
            gift.gift?.name
        )
        // Set on every show(), so the click always uses the current gift's anchor nickname and
        // live id.
        tvWatch?.clickWithTrigger {
            LiveItem().apply {
                nickname = gift.anchor_nickname
                live_id = gift.live_id
                onWatch(this)
            }
        }
        startAnimation(getAnim())
    }

    // 获取动画
    private fun getAnim(): Animation {
        val animation: Animation =
            AnimationUtils.loadAnimation(context, R.anim.lib_live_global_msg_anim)
        // fillAfter keeps the final frame in place after the animation ends.
        animation.fillAfter = true // 动画结束时停留在最后时刻
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                visibility = View.VISIBLE
                idle.value = false
            }

            override fun onAnimationEnd(animation: Animation?) {
                // INVISIBLE keeps the layout space but hides the banner until the next
                // onAnimationStart.
                visibility = View.INVISIBLE
                // Returning to idle fires the presenter's observer, which shows the next queued
                // gift.
                idle.value = true
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        return animation
    }

}
