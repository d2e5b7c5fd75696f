/*
 * Runs the top-up screen, which shows a grid of top-up types and a grid of channels fed by
 * TopupViewModel LiveData. Tapping an item reports the choice to the view model. The
 * selected-channel observer then swaps an offline, card or online fragment into flPlaceholder,
 * depending on the selected type's group_type. The toolbar shows the user's balance with a refresh
 * icon that spins from a tap until UserLiveData emits a new value. Each onResume asks the view
 * model for the order status and answers with dialogs. The recharge result either opens a
 * store-pay screen or hands the pay URL to another app.
 */
package com.selreria.topup.feature.topup

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.entity.TopupType
import com.selreria.topup.feature.topup.itemdelegate.TopupTunnelViewDelegate
import com.selreria.topup.feature.topup.itemdelegate.TopupTypeViewDelegate
import com.selreria.topup.route.TopUpRouter
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px
import kotlinx.android.synthetic.main.topup_activity_topup.*

/**
 * 会员充值页面
 */
@Route(path = "/topup/topup_activity")
class TopupActivity : BaseVMActivity<TopupViewModel>() {

    // @JvmField exposes a plain field that the ARouter injector writes directly. The value "main"
    // keeps the screen open after the success dialog, and "/main/splash_activity" changes back
    // navigation.
    @JvmField
    var from: String? = ""

    // Building this view is the only place mRefreshMoneyAnim gets assigned. The lateinit animator
    // therefore exists only after initView adds the icon to the toolbar, and UserLiveData or
    // onClickRefresh must not touch it before then.
    private val mIvRefresh by lazy {
        ImageView(this).apply {
            setImageResource(R.drawable.theme_ic_refresh)
            setOnClickListener { onClickRefresh() }
            // One full turn per repeat. onClickRefresh sets repeatCount to INFINITE, and the
            // balance observer resets it to 0, so the icon finishes its current turn and stops.
            mRefreshMoneyAnim = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f)
        }
    }
    private val mIvCoin by lazy {
        ImageView(this).apply {
            ImageLoader.displayCoinIcon(this)
        }
    }
    // A single line capped at 7 ems with an end ellipsis keeps a long balance from pushing into
    // the toolbar title.
    private val mTvBalance by lazy {
        TextView(this).apply {
            textSize = 14F
            maxEms = 7
            ellipsize = TextUtils.TruncateAt.END
            setSingleLine()
            setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
        }
    }
    private lateinit var mRefreshMoneyAnim: ObjectAnimator

    // Each item's id is its position, so with setHasStableIds(true) ids follow slots rather than
    // items. Replacing the list reuses ids 0..n-1.
    private val mTopupTypeAdapter = object : MultiTypeAdapter() {
        override fun getItemId(position: Int): Long = position.toLong()
    }.apply {
        // After the view model records the chosen type, every row is rebound with
        // notifyDataSetChanged.
        register(TopupType::class.java, TopupTypeViewDelegate { type, _ ->
            mViewModel.selectType(type)
            notifyDataSetChanged()
        })
    }

    private val mTopupChannelAdapter = object : MultiTypeAdapter() {
        override fun getItemId(position: Int): Long = position.toLong()
    }.apply {
        register(TopUpTunnel::class.java, TopupTunnelViewDelegate { tunnel, _ ->
            mViewModel.selectTunnel(tunnel)
            notifyDataSetChanged()
        })
    }

    override fun viewModel() = TopupViewModel::class.java

    override fun layoutId() = R.layout.topup_activity_topup

    // Sets up both grids, the customer-service link and the toolbar items. Adding mIvRefresh here
    // is what creates the rotation animator.
    override fun initView() {
        setCustomTitle(getString(R.string.topup_topup))
        initTopupType()
        initTopupTunnel()

        val contactCs = getString(R.string.common_contact_cs)
        tvCs.text = SpannableString(getString(R.string.topup_tips_contact_the_customer_service, contactCs)).apply {
            // indexOf finds the first occurrence only. If the formatted tip does not contain the
            // link text, index is -1 and the tip stays plain, unclickable text.
            val index = indexOf(contactCs)
            // Despite its name, this is the end offset of the link text, e.g. index 10 plus a
            // 4-character link gives 14.
            val length = index + contactCs.length
            if (index >= 0 && length <= this.length) {
                setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.topup_textColorHighLight)),
                    index,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            AppRouter.routeCsdActivity()
                        }
                    },
                    index,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        tvCs.movementMethod = LinkMovementMethod.getInstance()

        // In a left-to-right layout, Toolbar lays out END-gravity children from the right edge in
        // the order they are added. The refresh icon ends up rightmost, the balance to its left,
        // and the coin left of that.
        getToolbar().apply {
            addView(mIvRefresh, Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL
            ).apply {
                setMargins(0, 0, dp2px(14f), 0)
            })

            addView(mTvBalance, Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL
            ).apply {
                setMargins(0, 0, dp2px(5f), 0)
            })

            addView(mIvCoin, Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                dp2px(18f), Gravity.END or Gravity.CENTER_VERTICAL
            ).apply {
                setMargins(0, 0, dp2px(5f), 0)
            })
        }

        // Retry from the status view reruns the full view-model load.
        mStatusView?.onRetry { mViewModel.init() }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, such as after coming back from an external
        // payment page. The first pass uses isSecondCheck false, so status "2" offers the user a
        // recheck.
        mViewModel.checkStatus { status -> handleCheckResult(status, false) }
    }

    override fun initViewModel(vm: TopupViewModel) {
        vm.init()
        // A null channel clears whichever payment fragment is shown. Otherwise the selected type's
        // group_type picks the fragment: 1 gives offline, 4 gives card, and any other value
        // (including a null type) gives online. Each emission replaces the placeholder with a new
        // fragment instance, even when the kind stays the same.
        vm.selectedTunnel.observe(this) { tunnel ->
            if (tunnel == null) {
                emptyTunnel()
            } else {
                when {
                    mViewModel.selectedType.value?.group_type == 1 -> {
                        //展示线下信息
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.flPlaceholder, OfflineTopupFragment(),
                                OfflineTopupFragment::class.java.simpleName)
                            .commit()
                    }
                    mViewModel.selectedType.value?.group_type == 4 -> supportFragmentManager.beginTransaction()
                        .replace(R.id.flPlaceholder, CardTopupFragment(),
                            CardTopupFragment::class.java.simpleName)
                        .commit()
                    else -> {
                        //展示线上支付
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.flPlaceholder, OnlineTopupFragment(),
                                OnlineTopupFragment::class.java.simpleName)
                            .commit()
                    }
                }
            }
        }
        // The new channel list replaces the adapter items wholesale.
        vm.topupTunnel.observe(this) { tunnels ->
            mTopupChannelAdapter.items = tunnels
            mTopupChannelAdapter.notifyDataSetChanged()
        }
        vm.topupType.observe(this) { type ->
            mTopupTypeAdapter.items = type
            mTopupTypeAdapter.notifyDataSetChanged()
        }
        // "STORE_PAY" routes to the mall pay screen with the selected type's name, the channel's
        // remark and the pay URL. Any other payway opens pay_url with ACTION_VIEW, and a null or
        // empty URL does nothing. Exceptions such as ActivityNotFoundException, when no app
        // handles the URL, are only logged.
        vm.rechargeAutoApiResult.observe(this) { reChargeApiInfo ->
            try {
                if (reChargeApiInfo?.payway == "STORE_PAY") {
                    TopUpRouter.routeMallPayInfoActivity(
                        mViewModel.selectedType.value?.name,
                        mViewModel.selectedTunnel.value?.remark,
                        reChargeApiInfo.pay_url
                    )
                } else {
                    val payUrl = reChargeApiInfo?.pay_url
                    if (!payUrl.isNullOrEmpty()) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
        // A balance update stops the refresh spin after its current turn.
        UserLiveData.get().observe(this) {
            mTvBalance.text = MoneyFormat.format(it?.balance)
            mRefreshMoneyAnim.repeatCount = 0
        }
        // A null message shows nothing. A non-null one appears in a dialog with only an
        // acknowledge button.
        vm.showTipsDialog.observe(this) {
            if (it != null) {
                CommonDialog(
                    null, it, null,
                    getString(R.string.theme_know)
                ).show(supportFragmentManager, "")
            }
        }
    }

    // The passed drawable and tips are ignored. The empty page always shows the no-data icon and
    // the empty-channel text.
    override fun onPagerEmpty(drawable: Drawable?, tips: String) {
        super.onPagerEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data),
            getString(R.string.topup_empty_topup_tunnel)
        )
    }

    // Removes whichever payment fragment is present, each in its own transaction, so nothing is
    // left in flPlaceholder when no channel is selected.
    private fun emptyTunnel() {
        // The online, offline and card fragments are looked up, by the tags used when they were
        // added.
        supportFragmentManager.findFragmentByTag(OnlineTopupFragment::class.java.simpleName)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        supportFragmentManager.findFragmentByTag(OfflineTopupFragment::class.java.simpleName)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        supportFragmentManager.findFragmentByTag(CardTopupFragment::class.java.simpleName)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    // The isStarted guard drops taps while the icon is spinning, so only one balance request runs
    // until the spin is stopped.
    val onClickRefresh = {
        if (!mRefreshMoneyAnim.isStarted) {
            mRefreshMoneyAnim.repeatCount = ObjectAnimator.INFINITE
            mRefreshMoneyAnim.start()
            mViewModel.getBalance()
        }
    }

    private fun initTopupType() {
        (rvTopupType.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvTopupType.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // A 5dp inset on every side puts 10dp between neighbouring items.
                outRect.set(dp2px(5f), dp2px(5f), dp2px(5f), dp2px(5f))
            }
        })
        mTopupTypeAdapter.setHasStableIds(true)
        rvTopupType.adapter = mTopupTypeAdapter
    }

    private fun initTopupTunnel() {
        (rvTopupChannel.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvTopupChannel.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(dp2px(5f), dp2px(5f), dp2px(5f), dp2px(5f))
            }
        })
        mTopupChannelAdapter.setHasStableIds(true)
        rvTopupChannel.adapter = mTopupChannelAdapter
    }

    /**
     *
     * 支付状态说明
     * 2: 提示到账可能延迟
     * 5: 充值状态: 成功
     * 8: 充值状态：失败
     *
     */
    private fun handleCheckResult(status: String, isSecondCheck: Boolean = false) {
        // Example: a first "2" shows the possible-delay dialog. Choosing "account paid" reruns
        // checkStatus with isSecondCheck true, and a second "2" then shows only a confirm-style
        // message with no further recheck. "5" refreshes the balance and reports success, "8"
        // reports failure, and any other status shows nothing.
        when (status) {
            "2" -> {
                if (isSecondCheck) {
                    CommonDialog(
                        null,
                        ResUtils.string(R.string.topup_dialog_msg_second_check_order),
                        null,
                        ResUtils.string(R.string.theme_confirm),
                        null, { it.dismiss() }
                    ).show(supportFragmentManager, "")
                } else {
                    CommonDialog(
                        null,
                        ResUtils.string(R.string.topup_dialog_msg_order_may_be_delays),
                        ResUtils.string(R.string.topup_cancel_topup),
                        ResUtils.string(R.string.topup_account_paid),
                        {
                            //提醒用户会有延迟
                            it.dismiss()
                        },
                        {
                            it.dismiss()
                            mViewModel.checkStatus { status ->
                                handleCheckResult(status, true)
                            }
                        }
                    ).show(supportFragmentManager, "")
                }
            }
            "5" -> { // 充值状态: 成功
                // 如果是成功，则刷钱
                mIvRefresh.performClick()
                // The performClick above reuses the refresh handler, so the balance reloads unless
                // a refresh is already spinning.
                CommonDialog(
                    null,
                    ResUtils.string(R.string.topup_topup_success),
                    null,
                    ResUtils.string(R.string.theme_confirm),
                    null,
                    {
                        it.dismiss()

                        // Only when opened with from "main" does the screen stay open after
                        // success. Any other value, including the empty default, closes it.
                        if (from != "main") {
                            finish()
                        }
                    }
                ).show(supportFragmentManager, "")
            }
            "8" -> { // 充值状态：失败
                CommonDialog(
                    null,
                    ResUtils.string(R.string.topup_topup_fail),
                    null,
                    ResUtils.string(R.string.theme_confirm),
                    null,
                    { it.dismiss() }
                ).show(supportFragmentManager, "")
            }
        }
    }

    override fun onDestroy() {
        // The animator exists only if mIvRefresh was built, and isInitialized avoids the lateinit
        // exception otherwise.
        if (::mRefreshMoneyAnim.isInitialized) mRefreshMoneyAnim.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // When launched with from "/main/splash_activity", back opens the main activity and closes
        // this screen instead of the default back behaviour.
        if (from == "/main/splash_activity") {
            AppRouter.routeMainActivity()
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
