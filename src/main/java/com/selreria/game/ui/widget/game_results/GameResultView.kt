/*
 * Shows a game result notice as a row that slides in, and removes it after 10 s or when its close
 * button is tapped. Two inflated rows are reused in turn: each bind sets the game name and number
 * text and fills a horizontal card list. idle reports whether another notice may be shown.
 * addLifecycleOwner must be called before show for the dismissal timer to run.
 */
package com.selreria.game.ui.widget.game_results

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
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.utils.BetHelper
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 游戏开奖
 */
class GameResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * With maxLines 1, isIdle is true only when no row is attached, so one notice is on screen at
     * a time.
     */
    private val maxLines = 1
    private val mViewList = mutableListOf<View>()
    private var mLifecycleOwner: LifecycleOwner? = null
    private var mJob: Job? = null

    /**
     * Starts true and turns false once a row is added. It turns true again when the row is closed
     * or its timer ends; the presenter observes it to release queued notices.
     */
    var idle = MutableLiveData<Boolean>().apply {
        value = true
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM
        // The inclusive range inflates maxLines + 1 rows, here two, so show normally finds one
        // whose parent is null.
        for (i in 0..maxLines) {
            val view = LayoutInflater.from(context).inflate(R.layout.game_item_live_room_do_award_msg, this, false)
            mViewList.add(view)
        }
        initAnim()
    }

    /**
     * Without an owner no dismissal timer is launched, so a row leaves only through its close
     * button. Returns this for chaining.
     */
    fun addLifecycleOwner(owner: LifecycleOwner): GameResultView {
        mLifecycleOwner = owner
        return this
    }

    private fun initAnim() {
        layoutTransition = LayoutTransition()
        // An appearing row waits 500 ms, then slides in from the screen's right edge and fades in
        // over 1000 ms. A removed row waits 500 ms, then slides off to the left and fades out over
        // 500 ms.
        layoutTransition.apply {
            setDuration(LayoutTransition.CHANGE_APPEARING, 100)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200)
            setDuration(LayoutTransition.APPEARING, 1000)
            setDuration(LayoutTransition.DISAPPEARING, 500)
            setAnimator(LayoutTransition.APPEARING, getInAnim())
            setAnimator(LayoutTransition.DISAPPEARING, getOutAnim())
            setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)
            setStartDelay(LayoutTransition.APPEARING, 500)
            setStartDelay(LayoutTransition.DISAPPEARING, 500)
            setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 100)
        }
        // Stops the transition from also animating layout changes in this view's ancestors.
        layoutTransition.setAnimateParentHierarchy(false)
    }

    private fun getInAnim(): Animator {
        val translationXMax = PropertyValuesHolder.ofFloat("translationX", ScreenUtils.getScreenWidth().toFloat(), 0f)
        // LayoutTransition sets each child as the animator's target when it runs, so the row
        // moves, not this container.
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("translationY", 0f, 0f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            translationXMax
        )
    }

    private fun getOutAnim(): Animator {
        val screenWidth = ScreenUtils.getScreenWidth()
        val translationX = PropertyValuesHolder.ofFloat("translationY", 0f, 0f)
        val translationY = PropertyValuesHolder.ofFloat("translationX", 0f, -screenWidth.toFloat())
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            translationX,
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
            translationY
        )
    }


    fun show(chat: BetWSNoticeData) {
        // Returns silently while a row is attached; queuing is left to the caller.
        if (!isIdle()) {
            return
        }
        var view: View? = null
        for (item in mViewList) {
            if (item.parent == null) {
                view = item
                break
            }
        }
        // If neither row is free, the second row is detached and reused.
        if (view == null) {
            view = removeChildView(mViewList[1])
            show(chat, view!!)
        } else {
            show(chat, view!!)
        }
    }

    private fun show(chat: BetWSNoticeData, view: View) {
        val ivCloseGameResult = view.findViewById<ImageView>(R.id.ivCloseGameResult)
        // The listener is rebound on each reuse. Cancelling the timer stops it from later removing
        // this row after it shows a newer notice.
        ivCloseGameResult.clickWithTrigger {
            removeChildView(view)
            idle.postValue(true)
            mJob?.cancel()
        }
        view.findViewById<TextView>(R.id.tvGameResult).text = ResUtils.string(
            R.string.game_live_room_do_award,
            BetHelper.getGameName(chat.game),
            chat.game_number
        )
        // A new adapter and layout manager are set on every bind, so the previous notice's list
        // state is not kept.
        val adapter = MultiTypeAdapter()
        view.findViewById<RecyclerView>(R.id.rvGameResult).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rvGameResult).layoutManager =
            LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        for (i in 0 until (view.findViewById<RecyclerView>(R.id.rvGameResult)?.itemDecorationCount ?: 0)) {
            view.findViewById<RecyclerView>(R.id.rvGameResult).removeItemDecorationAt(i)
        }
        view.findViewById<RecyclerView>(R.id.rvGameResult).addItemDecoration(
            BetHelper.getBetResultItemDecorationInHeader(chat.game)
        )
        val delegate = BetHelper.getBetResultItemViewDelegateInLive(chat.game, chat.game_number)
        // With no delegate for the game the list stays empty. A null result from getShowCards also
        // shows an empty list.
        if (delegate != null) {
            adapter.register(String::class.java, delegate)
            val cards = BetHelper.getShowCards(chat.game, chat.cards)?.toList() ?: listOf()
            adapter.items = cards
            adapter.notifyDataSetChanged()
        }

        addView(view)
        // After addView childCount is 1, so with maxLines 1 this posts false.
        idle.postValue(isIdle())
        // mJob keeps only the newest timer. After 10000 ms the row is removed, and idle turns true
        // a further 500 ms later.
        mJob = mLifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main) {
            delay(10000)
            removeChildView(view)
            delay(500)
            idle.postValue(true)
        }

    }

    /**
     * Returns the same view so a caller can detach and reuse it in one expression.
     */
    private fun removeChildView(view: View): View {
        removeView(view)
        return view
    }


    private fun isIdle(): Boolean {
        return childCount < maxLines
    }
}
