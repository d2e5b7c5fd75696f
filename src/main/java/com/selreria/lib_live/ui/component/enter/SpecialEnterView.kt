/*
 * A vertical LinearLayout, aligned to the bottom, that shows one enter-room banner at a time. At
 * construction it inflates spare item views into mViewList. show() fills a detached view with the
 * nickname, VIP icon, guard icon and avatar, then adds it as a child, and the LayoutTransition
 * slides it in from the right and out to the left. idle goes false once the child is added. A
 * coroutine removes the child and later posts true, which the presenter uses to feed the next
 * message. addLifecycleOwner must be called before show(), or the banner is never removed and idle
 * stays false.
 */
package com.selreria.lib_live.ui.component.enter

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.ScreenUtils
import com.selreria.lib_live.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Description:
 *  特殊入场展示动画
 */
class SpecialEnterView : LinearLayout {
    /**
     * Holds maxLines + 1 views, which is two here, because the range in init() is inclusive.
     */
    private val mViewList = mutableListOf<View>()
    private var mLifecycleOwner: LifecycleOwner? = null
    /**
     * With maxLines = 1, isIdle() is true only when there are no children, so only one banner is
     * on screen at a time.
     */
    private val maxLines = 1
    lateinit var idle: MutableLiveData<Boolean>

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        idle = MutableLiveData()
        idle.value = true
        orientation = VERTICAL
        gravity = Gravity.BOTTOM
        init(context)
    }

    fun addLifecycleOwner(owner: LifecycleOwner): SpecialEnterView {
        mLifecycleOwner = owner
        return this
    }

    private fun init(context: Context) {
        // 0..maxLines is inclusive, so two views are inflated. Both are inflated with attachToRoot
        // = false, so they stay detached until show() adds one.
        for (i in 0..maxLines) {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.lib_live_item_live_room_special_enter_msg, this, false)
            mViewList.add(view)
        }
        initAnim()
    }

    /**
     * 初始化LayoutTransition动画
     * layoutTransition
     */
    private fun initAnim() {
        val transition = LayoutTransition()
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 100)
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200)
        transition.setDuration(LayoutTransition.APPEARING, 1000)
        transition.setDuration(LayoutTransition.DISAPPEARING, 500)
        transition.setAnimator(LayoutTransition.APPEARING, getInAnim())
        transition.setAnimator(LayoutTransition.DISAPPEARING, getOutAnim())
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)
        // The new banner waits 500ms after addView and then animates for 1000ms, so it is fully in
        // place at about 1500ms.
        transition.setStartDelay(LayoutTransition.APPEARING, 500)
        // Exit timing: the slide-out starts 500ms after removal and runs 500ms.
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 500)
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 100)
        layoutTransition = transition
        layoutTransition.setAnimateParentHierarchy(false)
    }

    // 从右往左的入的动画
    private fun getInAnim(): Animator {
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        // Starts one screen width to the right, fully transparent, and ends at its laid-out
        // position.
        val translationX = PropertyValuesHolder.ofFloat("translationX", ScreenUtils.getScreenWidth().toFloat(), 0f)
        // A 0→0 translationY keeps the vertical offset fixed during the slide.
        val translationY = PropertyValuesHolder.ofFloat("translationY", 0f, 0f)
        // LayoutTransition applies this animator to each appearing child, even though `this` is
        // passed as the initial target.
        return ObjectAnimator.ofPropertyValuesHolder(this, translationY, alpha, translationX)
    }

    // 向左滑出的动画
    private fun getOutAnim(): Animator {
        val screenWidth = ScreenUtils.getScreenWidth()
        val translationY = PropertyValuesHolder.ofFloat("translationY", 0f, 0f)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val translationX = PropertyValuesHolder.ofFloat("translationX", 0f, -screenWidth.toFloat())
        return ObjectAnimator.ofPropertyValuesHolder(this, translationY, alpha, translationX)
    }

    fun show(chat: ChatMessage.Chat) {
        // A call while a banner is showing is dropped here, so callers must check idle first, as
        // the presenter does.
        if (!isIdle()) return
        val removeView = mViewList.find {
            // 找到未被add的子View
            it.parent == null
        }
        // When both views are still attached, mViewList[1] is detached and reused.
        if (removeView == null)
            show(chat, removeChildView(mViewList[1]))
        else
            show(chat, removeView)
    }

    private fun show(data: ChatMessage.Chat, view: View) {
        view.findViewById<TextView>(R.id.tvMsg).text =
            resources.getString(R.string.lib_live_name_enter_room, data.nickname)
        ImageLoader.loadVip(data.type, data.vip, view.findViewById<ImageView>(R.id.ivLevel))

        // 守护等级
        ImageLoader.displayGuard(data.guard, view.findViewById<ImageView>(R.id.ivGuard))

        ImageLoader.loadCircleCrop(data.avatar, view.findViewById<ImageView>(R.id.ivAvatar))

        // Adding the view starts the APPEARING transition.
        addView(view)
        // Set synchronously so idle.value reads false as soon as this returns.
        idle.value = isIdle()
        mLifecycleOwner?.apply {
            // Timeline from addView: removal at 2000ms and idle back to true at 2500ms. At that
            // point the old banner is only starting its slide-out, because of the 500ms start
            // delay.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(2000)
                removeChildView(view)
                delay(500)
                // The presenter's observer reacts to this by showing the next queued message.
                idle.postValue(true)
            }
        }
    }

    /**
     * Returns the same view so the caller can pass it straight into show(chat, view).
     */
    private fun removeChildView(view: View): View {
        removeView(view)
        return view
    }

    private fun isIdle() = childCount < maxLines
}
