/*
 * Shows the signed-in user's profile page and links to account features. initView binds each
 * tappable view to this fragment as its click listener. It also hides or relabels entries
 * depending on Session.isAnchorVersion() and the global config. initViewModel subscribes to the
 * view model and UserLiveData to fill in the avatar, name, balance, ID and unread dot. onResume
 * asks the view model for fresh data, which reaches the screen through those observers. onClick
 * either routes through AppRouter or starts a balance refresh, and refreshMoneyAnim is shared
 * between onClick, which spins it, and the completion observer, which stops it.
 */
package com.selreria.main.feature.main.mine

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selreria.common.app.Session
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 我的Fragment
 */
class MineFragment : BaseVMFragment<MineViewModel>(), View.OnClickListener {

    /** 刷新余额动画 */
    private lateinit var refreshMoneyAnim: ObjectAnimator

    override fun getLayoutId(): Int = R.layout.main_fragment_mine

    override fun viewModel(): Class<MineViewModel> {
        return MineViewModel::class.java
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Uses the fragment's own root view rather than the view parameter, so it must already be
        // set when initView runs, or the !! throws.
        this.view!!.let { mView ->
            refreshMoneyAnim = ObjectAnimator.ofFloat(mView.findViewById<AppCompatImageView>(R.id.ivRefreshMoney),"rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
            mView.findViewById<ImageView>(R.id.ivCs).setOnClickListener(this)
            mView.findViewById<NormalNavigationBar>(R.id.ivSetting).setOnClickListener(this)
            mView.findViewById<ConstraintLayout>(R.id.ivEdit).setOnClickListener(this)
            mView.findViewById<ImageView>(R.id.tvMsg).setOnClickListener(this)
            // The level label is hidden in the anchor version, but its click listener is still set
            // below.
            if (Session.isAnchorVersion()) {
                mView.findViewById<AppCompatTextView>(R.id.tvLevel).visibility = View.GONE
            } else {
                mView.findViewById<AppCompatTextView>(R.id.tvLevel).visibility = View.VISIBLE
            }
            mView.findViewById<AppCompatTextView>(R.id.tvLevel).setOnClickListener(this)
            mView.findViewById<AppCompatTextView>(R.id.tvInvite).setOnClickListener(this)
            mView.findViewById<AppCompatTextView>(R.id.tvMoney).setOnClickListener(this)
            mView.findViewById<AppCompatImageView>(R.id.ivRefreshMoney).setOnClickListener(this)
            mView.findViewById<AppCompatTextView>(R.id.tvTopUp).setOnClickListener(this)
            mView.findViewById<AppCompatTextView>(R.id.tvWithdraw).setOnClickListener(this)
            // The exchange entry is shown only when support_game contains the third-game value and
            // this is not the anchor version. A null config or list makes the comparison false, so
            // the entry is hidden. The click listener is only attached in the visible case.
            if (Session.globalConfig?.support_game?.contains(BettingRecordTypeEnum.THIRD_GAME.value()) == true && !Session.isAnchorVersion()) {
                mView.findViewById<AppCompatTextView>(R.id.tvExchange).visibility = View.VISIBLE
                mView.findViewById<AppCompatTextView>(R.id.tvExchange).setOnClickListener(this)
            } else {
                mView.findViewById<AppCompatTextView>(R.id.tvExchange).visibility = View.GONE
            }
            mView.findViewById<NormalNavigationBar>(R.id.navBarGuard).setOnClickListener(this)
            mView.findViewById<NormalNavigationBar>(R.id.navBarMyFollow).setOnClickListener(this)
            mView.findViewById<NormalNavigationBar>(R.id.navBarHelpCenter).setOnClickListener(this)
            mView.findViewById<NormalNavigationBar>(R.id.navBarAccountRecord).setOnClickListener(this)
            mView.findViewById<NormalNavigationBar>(R.id.navBarBettingRecord).setOnClickListener(this)
            mView.findViewById<NormalNavigationBar>(R.id.navBarInviteStatistics).setOnClickListener(this)
            mView.findViewById<NormalNavigationBar>(R.id.navBarHomeManagement).setOnClickListener(this)
            mView.findViewById<NormalNavigationBar>(R.id.navBarAnchorZoom).setOnClickListener(this)
            // The anchor version drops the guard, top-up and betting-record entries and relabels
            // the anchor entry. The other branch leaves betting-record visibility as the layout
            // sets it.
            if (Session.isAnchorVersion()) {
                mView.findViewById<NormalNavigationBar>(R.id.navBarGuard).visibility = View.GONE
                mView.findViewById<AppCompatTextView>(R.id.tvTopUp).visibility = View.GONE
                mView.findViewById<NormalNavigationBar>(R.id.navBarBettingRecord).visibility = View.GONE
                mView.findViewById<NormalNavigationBar>(R.id.navBarAnchorZoom).getTitleTextView().text = getString(R.string.main_anchor_space)
            } else {
                mView.findViewById<NormalNavigationBar>(R.id.navBarGuard).visibility = View.VISIBLE
                mView.findViewById<AppCompatTextView>(R.id.tvTopUp).visibility = View.VISIBLE
                mView.findViewById<NormalNavigationBar>(R.id.navBarAnchorZoom).getTitleTextView().text = getString(R.string.main_recruiting_anchor)
            }
        }
    }

    override fun initViewModel(vm: MineViewModel) {
        // The success flag is ignored. Setting repeatCount to 0 lets the current turn finish
        // instead of cutting it off mid-rotation. Once the animator ends, isStarted is false
        // again, so onClick can start another refresh.
        vm.updateBalanceCompleted.observe(this, { success ->
            refreshMoneyAnim.repeatCount = 0
        })
        // The unread dot follows the latest flag: true shows it, false removes it from layout.
        vm.newSysMsg.observe(this) {
            if (it) {
                view!!.findViewById<ImageView>(R.id.ivUnreadDot).visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.ivUnreadDot).visibility = View.GONE
            }
        }

        // The user may be null, and every field is read with ?., so the views still update without
        // throwing. For example, a null sex falls through to the woman icon, because only sex == 1
        // picks the man icon.
        UserLiveData.get().observe(this) { user ->
            ImageLoader.loadCircleCrop(
                user?.avatar,
                view!!.findViewById(R.id.ivAvatar),
                R.drawable.main_ic_live_type_placeholder
            )
            view!!.findViewById<AppCompatTextView>(R.id.tvName).text = user?.nickname
            ImageLoader.loadVip(user?.type, user?.vip, view!!.findViewById(R.id.ivVip))
            ImageLoader.displayCoinIcon(view!!.findViewById<AppCompatImageView>(R.id.ivCoinIcon))
            view!!.findViewById<ImageView>(R.id.ivGender).setImageResource(
                if (user?.sex == 1) R.drawable.main_ic_man_large else R.drawable.main_ic_woman_large
            )
            view!!.findViewById<AppCompatTextView>(R.id.tvMoney).text = MoneyFormat.format(user?.balance)
            // "ID：" is three characters with a full-width colon, so the span from index 3
            // underlines only the number. For "ID：12345" (length 8) it covers indices 3 to 8,
            // which is "12345". A null show_id is rendered as the text "null".
            val idText = "ID：${user?.show_id}"
            view!!.findViewById<AppCompatTextView>(R.id.tvId).let { tv ->
                val spannableString = SpannableString(idText)
                spannableString.setSpan(UnderlineSpan(), 3, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tv.text = spannableString
            }
            // The listener is replaced on each emission so that a tap copies the current user's
            // show_id. With no context attached, nothing is copied and no toast appears.
            view!!.findViewById<AppCompatTextView>(R.id.tvId).clickWithTrigger {
                context?.let {
                    SystemHelper.copyToClipboard(it, user?.show_id)
                    Toaster.show(R.string.common_id_copyed)
                }
            }
        }
    }

    /**
     * Runs every time the page returns to the foreground. The results are delivered to the
     * observers registered in initViewModel, not returned here.
     */
    override fun onResume() {
        super.onResume()
        mViewModel?.updateUserInfo()
        mViewModel?.refreshMsgStatus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivCs -> {
                AppRouter.routeCsdActivity()
            }
            R.id.tvMsg -> {
                AppRouter.routeMessageActivity()
            }
            R.id.tvLevel -> {
                AppRouter.routeMyLevelActivity()
            }
            R.id.tvInvite -> {
                AppRouter.routeInvite()
            }
            R.id.ivSetting -> {
                AppRouter.routeSettingActivity()
            }
            R.id.ivEdit -> {
                AppRouter.routeEditInfoActivity(requireActivity())
            }
            // The balance text and the refresh icon share this action. The isStarted check stops
            // repeated taps from sending overlapping balance requests while the icon spins.
            // repeatCount is restored to INFINITE because the completion observer left it at 0.
            R.id.tvMoney, R.id.ivRefreshMoney -> {
                if (!refreshMoneyAnim.isStarted) {
                    refreshMoneyAnim.repeatCount = ObjectAnimator.INFINITE
                    refreshMoneyAnim.start()
                    // 获取钱包
                    mViewModel?.updateBalance()
                }
            }
            R.id.tvTopUp -> {
                AppRouter.routeRechargeActivity(childFragmentManager, isMine = true)
            }
            R.id.tvExchange -> {
                AppRouter.routeThirdGameScoreExchange("")
            }
            R.id.tvWithdraw -> {
                AppRouter.routeWithdrawActivity(childFragmentManager)
            }
            R.id.navBarGuard -> {
                AppRouter.routeMyGuarderActivity()
            }
            R.id.navBarMyFollow -> {
                AppRouter.routeMyFollowActivity()
            }
            R.id.navBarHelpCenter -> {
                AppRouter.routeHelperCenterActivity()
            }
            R.id.navBarAccountRecord -> {
                AppRouter.routeAccountRecordActivity()
            }
            R.id.navBarBettingRecord -> {
                AppRouter.routeBettingRecordActivity()
            }
            R.id.navBarInviteStatistics -> {
                AppRouter.routeInviteStatisticsActivity()
            }
            R.id.navBarHomeManagement -> {
                AppRouter.routeRoomManagerActivity()
            }
            // The action matches the label set in initView. The anchor version opens the anchor
            // space, and otherwise the view model is asked for the recruitment flow.
            R.id.navBarAnchorZoom -> {
                if (Session.isAnchorVersion()) {
                    AppRouter.routeAnchorSpaceActivity()
                } else {
                    mViewModel?.getAnchorRecruit()
                }
            }
        }
    }
}
