/*
 * Shows one winning-bet message at a time as a row that slides in from the right, stays about four
 * seconds, then slides out to the left. Rows come from a small pool of views inflated up front.
 * The public show picks a detached row, fills it with styled text and a tappable reward label, and
 * adds it, so the LayoutTransition set in the constructor animates it. The idle LiveData turns
 * false when a row is added and true again 500 ms after it is removed, and messages that arrive
 * while busy are dropped. addLifecycleOwner must be called first, because the removal timer runs
 * in that owner's lifecycleScope.
 */
package com.selreria.lib_live.ui.component.winning

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.betting.feature.live.v.RewardDialogFragment
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatItemSpannedHelper
import com.selreria.theme.ui.support.RadiusBackgroundSpan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WinningView : LinearLayout {
    /**
     * Upper bound on visible rows: isIdle compares childCount against it, and the pool holds
     * maxLines + 1 views because the loop range is inclusive.
     */
    private val maxLines = 1
    /**
     * Observable busy flag: true when a new message can be shown.
     */
    lateinit var idle: MutableLiveData<Boolean>

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        idle = MutableLiveData()
        idle.value = true
        orientation = VERTICAL
        gravity = Gravity.BOTTOM
        // 0..maxLines is inclusive, so with maxLines = 1 this inflates two rows, unattached, so
        // that show can add them later.
        for (i in 0..maxLines) {
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.lib_live_item_live_room_win_order_msg, this, false)
            mViewList.add(inflate)
        }
        //初始化动画
        initAnim()
    }

    /**
     * While null, an added row is never removed and idle stays false.
     */
    private var mLifecycleOwner: LifecycleOwner? = null
    private val mViewList = ArrayList<View>()

    fun addLifecycleOwner(owner: LifecycleOwner): WinningView {
        this.mLifecycleOwner = owner
        return this
    }

    /**
     * Added rows wait 500 ms and then animate for 1000 ms; removed rows wait 500 ms and then
     * animate out for 500 ms.
     */
    private fun initAnim() {
        val layoutTransition = LayoutTransition()
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 100);
        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 1000);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 500);

        layoutTransition.setAnimator(LayoutTransition.APPEARING, getInAnim());
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, getOutAnim());
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 500);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 500);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 100);

        // Only this layout's own children are animated, not changes in its parents' bounds.
        layoutTransition.setAnimateParentHierarchy(false);
        setLayoutTransition(layoutTransition);
    }

    private fun getInAnim(): Animator {
        // LayoutTransition runs this on the child being added: it starts one screen width to the
        // right and transparent, and ends in place; the Y holder keeps translationY at 0.
        val holderIn = PropertyValuesHolder.ofFloat("translationX", ScreenUtils.getScreenWidth()
            .toFloat(), 0f)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val holderInTrsY = PropertyValuesHolder.ofFloat("translationY", 0f, 0f)
        val animatorIn = ObjectAnimator.ofPropertyValuesHolder(this, holderInTrsY, alpha, holderIn)
        return animatorIn
    }

    private fun getOutAnim(): Animator {
        // The negative width moves the removed row off the left edge while it fades out.
        val trsX = -ScreenUtils.getScreenWidth()

        val holderOutTrsY = PropertyValuesHolder.ofFloat("translationY", 0f, 0f)
        val holderOutTrsX = PropertyValuesHolder.ofFloat("translationX", 0f, trsX.toFloat())
        val holderOutAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val animatorOut = ObjectAnimator.ofPropertyValuesHolder(this, holderOutTrsY, holderOutAlpha, holderOutTrsX)
        return animatorOut
    }
    //获取最近一次抽中注单
    fun show(chat: ChatMsgWinOrder) {
        // A message that arrives while a row is shown, or within 500 ms of its removal, is
        // dropped, not queued.
        if (!isIdle()) {
            return
        }

        var needViewIndex: View? = null
        for (view in mViewList) {
            // A null parent marks a pooled row that is not in this layout.
            if (view.parent == null) {
                needViewIndex = view
                break
            }
        }
        if (needViewIndex == null) {
            // When every pooled row still has a parent, the second one is detached and reused.
            show(chat, removeChildView(mViewList[1]))
        } else {
            show(chat, needViewIndex)
        }

    }

    //展示文字
    private fun show(chatMSG: ChatMsgWinOrder, view: View) {
        val content = chatMSG.content
        val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
        val spannableBuilder = SpannableStringBuilder()

        var chuPan = ""
        var trendZhCh = content?.trend ?: ""
        trendZhCh = BetsStaticVar.getTrendStr(trendZhCh, content?.home_team_name, content?.away_team_name)
        var subTendZhCh = content?.handicap

        // Without a sport_type, game_name is shown; otherwise play_name, a hyphen and the trend
        // text, plus a space and the handicap when present, e.g. P, T and 1.5 give P-T 1.5.
        var gameName = if(content?.sport_type.isNullOrEmpty()){
            content?.game_name//赛事玩法_出盘
        }else{
            "${content?.play_name ?: ""}-$trendZhCh${if (subTendZhCh.isNullOrEmpty()) chuPan else " $subTendZhCh"}"
        }

        val strAmount = MoneyFormat.format(content?.amount)
        val str =
            ResUtils.string(R.string.lib_live_chat_msg_congratulation_betting_winning, gameName, strAmount)
        ChatItemSpannedHelper.insertCoinSpanned(tvMsg, spannableBuilder, str, strAmount, R.color.theme_colorWhite)
        spannableBuilder.append("  ")
        val rewardAnchor = SpannableString(ResUtils.string(R.string.lib_live_reward_anchor))
        rewardAnchor.setSpan(
            RadiusBackgroundSpan(),
            0,
            rewardAnchor.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Opens the reward dialog only when the context is an AppCompatActivity; gameType is 2 for
        // rows without a sport_type, matching the game_name branch above, and 1 otherwise.
        rewardAnchor.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val context = this@WinningView.context
                if (context is AppCompatActivity) {
                    val orderId = content?.order_id ?: ""
                    val anchorId = content?.liveId ?: ""
                    val gameType = if (content?.sport_type.isNullOrEmpty()) "2" else "1"
                    val date = content?.date
                    RewardDialogFragment(orderId, anchorId, gameType, date).show(context.supportFragmentManager, "")
                }
            }
        }, 0, rewardAnchor.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(rewardAnchor)

        // Runs over the finished text, keyed on the same gameName used to build it.
        ChatItemSpannedHelper.highLightForegroundColorByKey(spannableBuilder, gameName)
        tvMsg.text = spannableBuilder
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        view.findViewById<TextView>(R.id.tvMsg).movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.tvMsg).setHintTextColor(Color.TRANSPARENT)
        // Adding the row starts the appearing transition.
        addView(view)
        // Sets false here, since the new child makes childCount reach maxLines.
        idle.value = isIdle()
        // 4000 ms after the add, the row is removed and its exit starts after the 500 ms delay;
        // idle returns to true 500 ms later. The timer is cancelled with the owner's lifecycle.
        mLifecycleOwner?.apply {
            lifecycleScope.launch(Dispatchers.Main) {
                delay(4000)
                removeChildView(view)
                delay(500)
                idle.postValue(true)
            }
        }
    }

    /**
     * Returns the same view so the caller can detach and reuse it in one expression.
     */
    private fun removeChildView(view: View): View {
        removeView(view)
        return view
    }

    /**
     * 是否空闲
     */
    private fun isIdle(): Boolean = childCount < maxLines
}
