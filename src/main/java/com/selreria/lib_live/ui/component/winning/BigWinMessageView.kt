/*
 * A frame that plays one big-win banner at a time: show fills the message text with a coin span,
 * makes the watch button pass a LiveItem built from the message to onWatch, and starts an
 * animation. The idle LiveData is false from show until the animation ends and then true again,
 * and presenters observe it to feed their next queued message. addLifecycleOwner stops the
 * animation when the owner is destroyed.
 */
package com.selreria.lib_live.ui.component.winning

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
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
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatItemSpannedHelper
import com.selreria.theme.ui.widgets.MarqueeTextView
import com.selreria.theme.ui.widgets.clickWithTrigger

class BigWinMessageView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is inflated with attachToRoot false and added by addView below, so its root
        // becomes a child of this frame.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lib_live_layout_big_win_msg_view, this, false)
        tvMsg = view.findViewById<MarqueeTextView>(R.id.tvMsg)
        tvWatch = view.findViewById(R.id.tvWatch)

        addView(view)
    }

    constructor(context: Context) : this(context, null)

    private var tvMsg: AppCompatTextView? = null
    private var tvWatch: AppCompatTextView? = null

    /**
     * It starts true so the first message is shown at once.
     */
    var idle = MutableLiveData<Boolean>().apply {
        value = true
    }

    fun addLifecycleOwner(owner: LifecycleOwner): BigWinMessageView {
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                animation?.cancel()
                clearAnimation()
            }
        })
        return this
    }

    @Synchronized
    fun show(data: BigWinWsMessage.BinWinContent, onWatch: (LiveItem) -> Unit) {
        // A call made while a banner is running is dropped here, not queued. idle is cleared
        // before the animation starts, so a second call made before onAnimationStart is also
        // rejected.
        if (idle.value == false) {
            return
        }
        idle.value = false
        tvMsg?.run {
            text = SpannableStringBuilder().also {
                ChatItemSpannedHelper.insertCoinSpanned(
                    this,
                    it,
                    data.content ?: "",
                    data.amount,
                    R.color.theme_colorWhite
                )
            }
        }
        // The click handler is bound again on each show, so Watch always refers to the message now
        // on screen.
        tvWatch?.clickWithTrigger {
            LiveItem().apply {
                nickname = data.nickname
                live_id = data.live_id
            }.run(onWatch)
        }
        startAnimation(anim)
    }

    private val anim: Animation
        get() {
            val animation = AnimationUtils.loadAnimation(context, R.anim.lib_live_big_win_msg_anim)
            animation.fillAfter = true
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {
                    visibility = VISIBLE
                    idle.value = false
                }

                override fun onAnimationEnd(animation: Animation) {
                    visibility = INVISIBLE
                    idle.value = true
                }
            })
            return animation
        }
}
