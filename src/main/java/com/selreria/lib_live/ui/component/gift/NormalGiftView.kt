/*
 * Shows gift notifications as a bottom-aligned vertical stack of at most two rows, built from
 * three pre-inflated item views held in GiftUiWrap records. The public show picks a detached row,
 * fills avatar, icon, name and hit count, and attaches it with a slide-and-fade layout transition;
 * override adds a hit to a row already on screen. Each hit restarts a coroutine on the owner's
 * lifecycleScope that detaches the row and then reports idle. addLifecycleOwner must be called
 * first, because without an owner no removal is scheduled and rows stay attached.
 */
package com.selreria.lib_live.ui.component.gift

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.selreria.common.data.entitys.gift.GiftUiWrap
import com.selreria.common.data.entitys.ws.GiftMessage.GiftContent
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 普通礼物控件
 */
class NormalGiftView : LinearLayout {

    /**
     * Both shorter constructors end in the three-argument one with defStyleAttr 0, so all setup
     * happens in its body.
     */
    constructor(context: Context) : this(context = context, attrs = null)

    constructor(context: Context, attrs: AttributeSet?) : this(context = context, attrs = attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM

        // Item views are inflated without being attached; a non-null parent is what marks a row as
        // in use. The list is already initialised here because a secondary constructor body runs
        // after all property initializers.
        repeat(3) { _ ->
            val giftItemView = LayoutInflater.from(context).inflate(R.layout.lib_live_item_gift_msg, this, false)
            mGiftWrapList.add(GiftUiWrap(giftItemView, null, null))
        }

        initAnim()
    }

    private var mLifecycleOwner: LifecycleOwner? = null

    fun addLifecycleOwner(owner: LifecycleOwner):NormalGiftView{
        mLifecycleOwner = owner
        return this
    }

    /**
     * Stops any running pulse or transition on the container and on all three rows, whether
     * attached or not.
     */
    override fun onDetachedFromWindow() {
        clearAnimation()
        mGiftWrapList.forEach { it.view.clearAnimation() }
        super.onDetachedFromWindow()
    }

    private val mGiftWrapList: MutableList<GiftUiWrap> = mutableListOf()


    /**
     * True while fewer than two rows are attached; observers use it to know when another gift can
     * be shown.
     */
    var idle = MutableLiveData(true)

    @SuppressLint("Recycle")
    private fun initAnim() {
        val transition = LayoutTransition()
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 100)
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200)
        transition.setDuration(LayoutTransition.APPEARING, APPEARING_DURATION)
        transition.setDuration(LayoutTransition.DISAPPEARING, 100)
        transition.setAnimator(LayoutTransition.APPEARING, inAnim)
        transition.setAnimator(LayoutTransition.DISAPPEARING, outAnim)
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)
        transition.setStartDelay(LayoutTransition.APPEARING, 0)
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0)
        // The remaining rows close the gap 50 ms after a row starts leaving, taking 200 ms.
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 50)
        layoutTransition = transition
        // Keeps the transition's layout changes from also animating this view's parents.
        layoutTransition.setAnimateParentHierarchy(false)
    }

    /**
     * Each access builds a new animator: a row slides in from 100 px to the left while alpha goes
     * from 0 to 1, and translationY stays at 0.
     */
    private val inAnim: Animator
        get() {
            //平移
            val translationX = PropertyValuesHolder.ofFloat("translationX", -100f, 0f)

            val translationY = PropertyValuesHolder.ofFloat("translationY", 0f, 0f)
            //透明度
            val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)

            return ObjectAnimator.ofPropertyValuesHolder(this, translationY, alpha, translationX)

        }

    private val outAnim: Animator
        get() {
            val translationY = PropertyValuesHolder.ofFloat("translationY", 0f, 0f)
            val translationX = PropertyValuesHolder.ofFloat("translationX", 0f, -100f)
            val alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
            return ObjectAnimator.ofPropertyValuesHolder(this, translationY, alpha, translationX)

        }


    /**
     * Pulses the count label to three times its size and back over 500 ms.
     */
    private fun scaleAnim(view: View) {
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 3f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 3f, 1f)
        ObjectAnimator.ofPropertyValuesHolder(
            view, scaleX, scaleY
        ).setDuration(500).start()
    }

    fun show(gift: GiftContent) {
        // The gift is dropped while two rows are attached; nothing is queued here.
        if (!isIdle()) return
        var target: GiftUiWrap? = null
        for (value in mGiftWrapList) {
            if (value.view.parent == null) {
                target = value
                break
            }
        }
        if (target == null) {
            target = mGiftWrapList[1] //第二个可被复用 第一个不予复用
            removeGiftView(target.view) //回收
        }
        target.giftContent = gift
        show(target)
    }

    /**
     * Matches a showing item on both show_id and gift id and counts one more hit on it, restarting its
     * timer. Returns false when no item matches.
     */
    fun override(giftContent: GiftContent): Boolean {
        for (wrap in mGiftWrapList) {
            if (wrap.view.parent != null && giftContent.show_id == wrap.giftContent?.show_id
                && (giftContent.gift?.id == wrap.giftContent?.gift?.id )
            ) {
                show(wrap)
                return true
            }
        }
        return false
    }

    @Synchronized
    private fun show(giftWrap: GiftUiWrap) {
        val giftContent = giftWrap.giftContent
        val gift = giftContent?.gift
        // With no gift data the row is not shown and idle is set to true, so a waiting caller can
        // move on.
        if (giftContent == null || gift == null) {
            idle.value = true
            return
        }
        // Cancelling the pending removal job restarts the row's lifetime. For example, a second
        // hit 3 s after the first shows count 2 and keeps the row until 5 s after that hit.
        giftWrap.job?.cancel()
        ImageLoader.loadCircleCrop(giftContent.avatar, giftWrap.view.findViewById(R.id.ivAvatar))
        ImageLoader.load(gift.icon_uri, giftWrap.view.findViewById(R.id.ivGift))
        giftWrap.view.findViewById<TextView>(R.id.tvName).text = giftContent.nickname
        giftWrap.view.findViewById<TextView>(R.id.tvDetails).text =
            ResUtils.string(R.string.lib_live_send_gift_name, gift.name)
        giftWrap.count += 1
        giftWrap.view.findViewById<TextView>(R.id.tvGiftCount).text = "${giftWrap.count} "
        addGiftView(giftWrap.view)
        // LiveData value assignment must run on the main thread; idle becomes false once this row
        // is the second attached child.
        idle.value = isIdle()
        scaleAnim(giftWrap.view.findViewById(R.id.tvGiftCount))

        giftWrap.job = mLifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main) {
            // The row is removed after 4500 ms and idle is posted 500 ms later, so idle turns true
            // 5 s after the last hit. Resetting count makes a reused row start again from 1.
            delay(5 * 1000L - 500)
            giftWrap.count = 0
            removeGiftView(giftWrap.view)
            delay(500)
            idle.postValue(true)
        }

    }

    private fun addGiftView(view: View) {
        if (view.parent == null) addView(view)
    }

    private fun removeGiftView(view: View): View {
        removeView(view)
        return view
    }

    private fun isIdle(): Boolean {
        return childCount < 2
    }

}
