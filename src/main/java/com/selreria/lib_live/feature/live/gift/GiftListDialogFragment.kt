/*
 * Shows a bottom-anchored sheet with a paged grid of gifts for one live session and connects it to
 * a GiftListViewModel. onViewCreated sizes the grid for the current orientation, sets up the
 * balance row, the horizontal paging RecyclerView with its line indicator, and click handlers that
 * forward to the view model. onActivityCreated then creates the view model, starts it with the
 * live id, and observes its LiveData to fill the list, show explanations, toasts and the loading
 * overlay, and reshape the giving button. The click lambdas read viewModel only when they run, so
 * creating it after onViewCreated is enough.
 */
package com.selreria.lib_live.feature.live.gift

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.selreria.common.app.Session
import com.selreria.common.fragment.RichTextBottomSheetDialogFragment
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.theme.R as ThemeR
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.dialog.LoadingDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.youth.banner.indicator.RoundLinesIndicator
import kotlinx.android.synthetic.main.lib_live_dialog_fragment_gift_list.*

class GiftListDialogFragment() : BaseSideSheetDialogFragment() {

    // Puts the id into arguments rather than a field, so a fragment rebuilt by the framework
    // through the no-arg constructor still finds it.
    constructor(liveId: String) : this() {
        arguments = bundleOf("arg_live_id" to liveId)
    }

    // Read from arguments on every access; throws if the arguments or the key are absent.
    private val liveId get() = requireArguments().getString("arg_live_id")!!

    // One lazily created dialog instance is shared by showLoadingDialog and dismissLoadingDialog.
    private val mProgressDialog by lazy { LoadingDialogFragment() }

    private lateinit var viewModel: GiftListViewModel

    private lateinit var multiTypeAdapter: MultiTypeAdapter

    // Portrait keeps 4 columns by 2 rows and landscape switches to 8 by 1, so each page holds 8
    // gifts either way. These must be set before the layout manager and item width below are
    // built.
    private var column = 4
    private var rows = 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_gift_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        OrientationHelper.handleOrientation(
            activity?.requestedOrientation,
            {},
            {
                // Landscape: one row of eight gifts
                column = 8
                rows = 1
                recyclerView.layoutParams = (recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = SmartUtil.dp2px(115f)
                    topMargin = SmartUtil.dp2px(10f)
                }
                llIndicator.layoutParams = (llIndicator.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = SmartUtil.dp2px(10f)
                }
            }
        )
        
        ImageLoader.displayCoinIcon(ivCoinIcon)
        
        // The anchor build hides the arrow and registers no recharge click; other builds show the
        // arrow and open recharge on tap.
        if (Session.isAnchorVersion()){
            tvBalance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
        }else{
            tvBalance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.lib_live_ic_arrow,0)
            tvBalance.clickWithTrigger {
                AppRouter.routeRechargeActivity(childFragmentManager, requireActivity())
            }
        }

        val indicator = RoundLinesIndicator(context)
        indicator.indicatorConfig.run {
            val width = SmartUtil.dp2px(16f)
            setNormalWidth(width)
            setSelectedWidth(width)
            setHeight(SmartUtil.dp2px(3f))
            setNormalColor(ResUtils.color(R.color.theme_textColorSecondary))
            setSelectedColor(ResUtils.color(R.color.theme_colorWhite))
        }
        recyclerView.run {
            setHasFixedSize(true)
            addItemDecoration(object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Positions are adapter-wide, so the modulo test depends on every page
                    // starting at a multiple of column.
                    val position = parent.getChildAdapterPosition(view)
                    outRect.bottom = SmartUtil.dp2px(10f)
                    // Every cell gets a 10dp bottom gap; all but the last column get a 3dp right
                    // gap. With column 4, position 2 gives 3 % 4 = 3 and gets the gap, while
                    // position 3 gives 4 % 4 = 0 and gets none.
                    if ((position + 1) % column > 0) outRect.right = SmartUtil.dp2px(3f)
                }
            })

            val mPagerGridLayoutManager = PagerGridLayoutManager(rows, column, PagerGridLayoutManager.HORIZONTAL)
            // Captured by the listener so that, when the page count changes, the indicator is
            // redrawn at the last selected page instead of resetting.
            var currentPoint = 0
            mPagerGridLayoutManager.setPageListener(object: PagerGridLayoutManager.PageListener{
                override fun onPageSizeChanged(pageSize: Int) = indicator.onPageChanged(pageSize, currentPoint)
                override fun onPageSelect(pageIndex: Int) {
                    currentPoint = pageIndex
                    indicator.onPageSelected(pageIndex)
                }
            })
            mPagerGridLayoutManager.nextPage()
            layoutManager = mPagerGridLayoutManager
            PagerGridSnapHelper().attachToRecyclerView(this)

            multiTypeAdapter = MultiTypeAdapter()

            adapter = multiTypeAdapter

            // Integer division of the screen width gives each cell's width, for example 1080 / 4 =
            // 270 px in portrait.
            val widthSize = ScreenUtils.screenWidth / column

            multiTypeAdapter.register(
                GiftViewDelegate(widthSize) { gift, pos -> viewModel.onClick(gift, pos) }
            )
            
        }
        llIndicator.addView(indicator)
        
        btnGiving.setOnClickListener { viewModel.onBuy() }
        // Uses the explanation already held by the view model if it is non-empty. Otherwise it
        // asks the view model to load it, and the gifExplain observer shows it once it arrives.
        tvGiftExplain.clickWithTrigger {
            val explain = viewModel.gifExplain.value
            if (!explain.isNullOrEmpty()) RichTextBottomSheetDialogFragment.newInstance(explain).show(childFragmentManager, "")
            else viewModel.getGiftExplain()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment; init receives the live id before any observer is attached.
        viewModel = ViewModelProvider(this).get(GiftListViewModel::class.java)
            .apply { init(liveId) }

        viewModel.gift.observe(viewLifecycleOwner) {
            // A null list is shown as empty, and the whole adapter is refreshed on each emission.
            multiTypeAdapter.items = it ?: emptyList()
            multiTypeAdapter.notifyDataSetChanged()
        }

        viewModel.gifExplain.observe(viewLifecycleOwner) {
            // Each emission opens a new sheet, including the one triggered by the explain click.
            RichTextBottomSheetDialogFragment.newInstance(it).show(childFragmentManager, "")
        }

        UserLiveData.get().observe(viewLifecycleOwner) {
            // Follows the shared user balance, so the text updates whenever that LiveData changes.
            tvBalance.text = MoneyFormat.format(it?.balance)
        }

        viewModel.overlieLoading.observe(viewLifecycleOwner) {
            if (it.isShow) showLoadingDialog() else dismissLoadingDialog()
        }

        viewModel.toast.observe(viewLifecycleOwner){
            showToast(it.orEmpty())
        }

        viewModel.toastStrId.observe(viewLifecycleOwner){
            showToast(it)
        }

        // The two button observers restyle the same view, so whichever emitted last decides its
        // look. This one makes a 60dp square with no padding and formats the value into the
        // continue-giving string.
        viewModel.continueGivingBtnText.observe(viewLifecycleOwner) {
            btnGiving.text = ResUtils.string(R.string.lib_live_continue_giving, it)
            btnGiving.setPadding(0, 0, 0, 0)
            btnGiving.layoutParams = btnGiving.layoutParams.apply {
                width = SmartUtil.dp2px(60f)
                height = width
            }
        }

        viewModel.singleGivingBtnText.observe(viewLifecycleOwner) {
            btnGiving.text = it
            // Single mode switches back to wrap-content size with 20dp horizontal and 4dp vertical
            // padding.
            val paddingH = SmartUtil.dp2px(20f)
            val paddingV = SmartUtil.dp2px(4f)
            btnGiving.setPadding(paddingH, paddingV, paddingH, paddingV)
            btnGiving.layoutParams = btnGiving.layoutParams.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // 移除 DimAmount 背景遮罩
            it.setDimAmount(0f)
            // The window is kept full width and pinned to the bottom with a bottom-in animation,
            // and the sizing is redone on every onStart.
            it.setWindowAnimations(ThemeR.style.Theme_Base_BottomIn)
            it.setGravity(Gravity.BOTTOM)
            dialog?.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    protected fun showToast(msg: String) {
        Toaster.show(msg)
    }

    protected fun showToast(@StringRes strResId: Int) {
        Toaster.show(strResId)
    }

    protected fun showLoadingDialog() {
        // The fixed tag is used only inside this fragment's child manager.
        mProgressDialog.show(childFragmentManager, "loading")
    }

    protected fun dismissLoadingDialog() {
        mProgressDialog.dismiss()
    }
}
