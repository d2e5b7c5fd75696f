/*
 * A single barrage row, filled from a chat message and slid at constant speed from the right
 * screen edge until it is fully past the left edge. show binds the data and measures the view
 * without constraints to learn its width. It then places the view in its track's row, adds it to
 * the container if needed, and starts a linear ValueAnimator. The update listener moves x and
 * calls onCanNext once per run, as soon as the right edge is space pixels inside the screen. When
 * the animation ends, the view removes itself, marks itself idle and calls onAnimEnd.
 */
package com.selreria.lib_live.ui.component.barrage

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.ScreenUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.lib_live_item_barrage.view.*

class BarrageView : FrameLayout {
    // The listener is assigned after delegation, so it is still null while the layout is inflated.
    constructor(context: Context, listener: OnBarrageListener) : this(context, null) {
        mBarrageListener = listener
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.lib_live_item_barrage, this, true)
    }

    // Pixels per millisecond, because the animator's duration is in milliseconds.
    private val speed = 0.2f
    // Gap in pixels that must open between the view's right edge and the screen's right edge
    // before its track is released.
    private val space = SmartUtil.dp2px(30f)
    private var mAnimator: ValueAnimator? = null
    private var mTrajectoryNum = -1
    var isIdle = true
    private var mWidth = 0
    // Read once per instance, when the view is constructed.
    private var mScreenWidth = ScreenUtils.getScreenWidth()
    private var mBarrageListener: OnBarrageListener? = null
    private val mUpdateListener = ValueAnimator.AnimatorUpdateListener {
        val xValue = (it.animatedValue as Float)
        //移动
        x = xValue
        //当view完全露出屏幕并留出间距之后，就可以展示下一条弹幕了
        if (!mCanNext && xValue <= mScreenWidth - mWidth - space) {
            mCanNext = true
            mBarrageListener?.onCanNext(mTrajectoryNum)
        }
    }

    // Stops onCanNext from firing on every frame after the threshold is passed. It is reset at the
    // start of each show.
    private var mCanNext = false

    fun show(container: ViewGroup, data: ChatMessage.Chat, trajectoryNum: Int) {
        tvMsg.setBackgroundResource(if (data.is_anchor()) R.drawable.lib_live_shape_chat_msg_anchor_item_bg else R.drawable.lib_live_shape_translucence_round_edge_bg)
        mCanNext = false
        isIdle = false
        mTrajectoryNum = trajectoryNum
        tvMsg.text = data.content
        tvName.text = data.nickname
        ImageLoader.loadVip(data.type, data.vip, ivLevel)
        ImageLoader.displayGuard(data.guard, ivGuard)
        ImageLoader.loadCircleCrop(data.avatar, ivAvatar)
        //布局
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        mWidth = measuredWidth
        //动画
        x = mScreenWidth.toFloat()
        // Row k sits at k times this view's own height. For example, height 40 px on track 2 gives
        // y = 80.
        y = measuredHeight.toFloat().times(trajectoryNum)
        if (parent == null) {
            //添加到父视图
            container.addView(this)
        }
        //时长：（屏幕宽度 + 弹幕宽度）/ speed
        val animator = ValueAnimator.ofFloat(mScreenWidth.toFloat(), -mWidth.toFloat())
        animator.addUpdateListener(mUpdateListener)
        animator.interpolator = LinearInterpolator()
        // Example: a 1080 px screen and a 400 px view give (1080 + 400) / 0.2 = 7400 ms.
        animator.duration = (mScreenWidth.plus(mWidth)).div(speed).toLong()
        animator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {

            }

            // Removing the view here means the parent == null check will re-add it the next time
            // it is reused. isIdle becomes true only at this point.
            override fun onAnimationEnd(animation: Animator) {
                val viewParent: ViewGroup? = (parent as? ViewGroup)
                viewParent?.removeView(this@BarrageView)
                isIdle = true
                mBarrageListener?.onAnimEnd()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator.start()
        mAnimator = animator
    }

}
