/*
 * Shows a draggable floating button in a window-manager overlay: drag events move the overlay by
 * editing mParams, and lifting the finger either counts as a tap or starts a snap-to-edge
 * animation. A quick tap calls createBigWindow and then removeSmallWindow on mRoundView, posted to
 * this view's message queue. Any other release starts a Timer that runs AnimationTimerTask every
 * mAnimationPeriodTime ms, stepping mParams.x toward the nearer side edge and posting each layout
 * update through mHandler. setParams swaps the object in mParams, and every move and snap edits
 * and re-applies whatever object it holds at that time.
 */
package com.selreria.thirdgame.floatball

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.selreria.thirdgame.R
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

// 悬浮按钮类
@SuppressLint("ClickableViewAccessibility")
class RoundWindowSmallView(roundView: RoundView, context: Context) : LinearLayout(context) {

    /**
     * 记录屏幕的宽度
     */
    var mWidth: Int

    /**
     * 记录屏幕的高度
     */
    val mHeight: Int

    /**
     * 用于更新小悬浮窗的位置
     */
    val windowManager: WindowManager

    /**
     * Inner content view (rl_content); its width sets how far from the right edge a right-side
     * snap stops.
     */
    private val view: View

    /**
     * 小悬浮窗的参数
     */
    var mParams: WindowManager.LayoutParams = WindowManager.LayoutParams()


    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    var mPrevX: Float = 0.toFloat()

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    var mPrevY: Float = 0.toFloat()

    /**
     * At most one timer runs after a release, because each new release cancels the previous
     * mAnimationTimer before it replaces both fields.
     */
    var mAnimationTask: AnimationTimerTask? = null
    var mAnimationTimer: Timer? = null



    /**
     * Bound to the looper of the thread that builds this view, so layout updates from Timer ticks,
     * which run on the Timer's own thread, go back to that thread.
     */
    private val mHandler = Handler()
    val mAnimationPeriodTime = 16
    /**
     * Milliseconds between ACTION_DOWN and release under which the touch is treated as a tap.
     */
    private val TOUCH_TIME_THRESHOLD = 150

    var mLastTouchDownTime = 0L
    var mRoundView: RoundView? = null

    /**
     * Chooses the side once, at construction, from the current x. Example with mWidth 1080 and a
     * view 150 wide: x 700 is past 540, so destination 930 and step (1080-700)/10 = 38; x 300 goes
     * left with step -30, which reaches 0 in 10 ticks.
     */
    inner class AnimationTimerTask : TimerTask {
        var mStepX: Int = 0
        var mDestX: Int = 0

        constructor() {
            if (mParams.x > mWidth / 2) {

                mRoundView?.setNearLeft(false)
                // 吸附到右侧
                mDestX = mWidth - view.getWidth()
                mStepX = (mWidth - mParams.x) / 10
            } else {
                mRoundView?.setNearLeft(true)
                // 吸附到左侧
                mDestX = 0
                mStepX = -(mParams.x / 10)
            }

        }

        override fun run() {
            // Jumps straight to the destination once it is within one step, so x never overshoots;
            // a step of 0 (x under 10 going left) snaps on the first tick.
            if (mStepX == 0 || abs(mDestX - mParams.x) <= abs(mStepX)) {
                mParams.x = mDestX
            } else {
                mParams.x = mParams.x + mStepX
            }
            try {
                mHandler.post { updateViewPosition() }
            } catch (e: Exception) {
                Log.d("RoundView", e.toString())
            }

            // 到达边界, 取消动画
            if (mParams.x == mDestX) {
                // These fields hold this same task and its timer, so cancelling stops further
                // ticks.
                mAnimationTask!!.cancel()
                mAnimationTimer!!.cancel()
            }
        }
    }

    fun setParams(params: WindowManager.LayoutParams) {
        mParams = params
    }

    private var lastClickTime: Long = 0
    /**
     * lastClickTime changes only when false is returned, so a tap within 500 ms of the last
     * accepted tap is rejected and the window is not reset by it.
     */
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        if (timeD < 500) {
            return true
        }
        lastClickTime = time
        return false
    }

    protected fun isOnClickEvent(): Boolean {
        val Deltatime = System.currentTimeMillis() - mLastTouchDownTime
        return Deltatime < TOUCH_TIME_THRESHOLD
    }

    init {
        windowManager = getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

        mWidth = getContext().getResources().getDisplayMetrics().widthPixels
        mHeight = getContext().getResources().getDisplayMetrics().heightPixels

        val point = Point()
        // The real size counts system bars, so on API 23 and above the width covers the full
        // display while mHeight keeps the display-metrics value.
        if (Build.VERSION.SDK_INT >= 23) {
            windowManager.defaultDisplay.getRealSize(point)
            this.mWidth = point.x
        }


        LayoutInflater.from(context).inflate(R.layout.third_game_float_round_view, this)
        view = findViewById<View>(R.id.rl_content)

        this.setOnTouchListener(label@{ v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // Raw coordinates are screen-relative, so the delta since the previous event
                    // stays correct even though the window itself moves under the finger.
                    var dx = event.rawX - mPrevX
                    var dy = event.rawY - mPrevY

                    mParams.x += dx.toInt()
                    mParams.y += dy.toInt()

                    mPrevX = event.rawX
                    mPrevY = event.rawY

                    // Keeps the whole view on screen: x stays in 0..mWidth-width and y in
                    // 0..mHeight-height.
                    if (mParams.x < 0) {
                        mParams.x = 0
                    }
                    if (mParams.x > mWidth - v.width) {
                        mParams.x = mWidth - v.width
                    }
                    if (mParams.y < 0) {
                        mParams.y = 0
                    }
                    if (mParams.y > mHeight - v.height) {
                        mParams.y =
                            mHeight - v.height
                    }
                    try {
                        windowManager.updateViewLayout(v, mParams)
                    } catch (e: Exception) {
                        Log.d("RoundView", e.toString())
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    mLastTouchDownTime = System.currentTimeMillis()
                    mPrevX = event.rawX
                    mPrevY = event.rawY
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // Example: down at 1000 ms and up at 1120 ms gives 120 ms, under 150, so this
                    // is a tap unless another tap was accepted in the last 500 ms.
                    if (isOnClickEvent() && !isFastDoubleClick()) {
                        post(Runnable {
                            mRoundView?.createBigWindow(context)
                            // 删除小悬浮窗
                            mRoundView?.removeSmallWindow(context)
                        })
                    } else {
                        // Ends any snap still running so that two timers never move the window
                        // against each other.
                        mAnimationTimer?.cancel()
                        mAnimationTimer = Timer()
                        mAnimationTask =
                            AnimationTimerTask()
                        mAnimationTimer?.schedule(
                            mAnimationTask,
                            0L, mAnimationPeriodTime.toLong()
                        )
                    }
                }
            }
            return@label false
        })
        // Assigned after the listener is set, which works because the listener reads mRoundView
        // only when an event arrives.
        mRoundView = roundView
    }

    fun setVisibilityState(state: Int) {
        setVisibility(state)
    }

    fun updateViewPosition() {
        windowManager.updateViewLayout(this, mParams)
    }

    companion object {
        private val TAG = "RoundView"
    }
}
