/*
 * Runs the offline top-up screen. It reacts to the tunnel selected in the activity-scoped view
 * model by rebuilding the extra info rows, the amount field's limits and conversion text, the
 * preset amount buttons and the tips. The preset buttons and the amount field share the selection
 * state. Tapping a button fills the field, and focusing the field clears every button's selection.
 * Confirm first validates the inputs, then asks for confirmation in a dialog. Only after that does
 * it submit and route to the transfer-info screen with the result.
 */
package com.selreria.topup.feature.topup

import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseFragment
import com.selreria.common.extension.strToLong
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.feature.topup.itemdelegate.TopupMoneyViewDelegate
import com.selreria.topup.route.TopUpRouter
import com.selreria.topup.ui.widget.ItemInfoView
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.topup_fragment_topup_offline.*

/**
 * Top up offline.
 */
class OfflineTopupFragment : BaseFragment() {

    // Scoped to the hosting activity, so a tunnel selected outside this fragment still drives
    // everything the observer below updates.
    private val activityViewModel: TopupViewModel by activityViewModels()

    // Info rows added for the currently selected tunnel.
    private val mInfoViews = mutableListOf<View>()

    private val mAdapter = object : MultiTypeAdapter() {
        // Stable ids follow the item position
        override fun getItemId(position: Int): Long = position.toLong()
    }.apply {
        // On a tap, only the tapped position keeps isSelected true. The whole list is redrawn, and
        // the tapped item's diamond is copied into the field.
        register(TopUpTunnel.Btns::class.java, TopupMoneyViewDelegate { position, itemData ->
            items.forEachIndexed { index, obj ->
                if (obj is TopUpTunnel.Btns) {
                    obj.isSelected = index == position
                }
            }
            notifyDataSetChanged()
            edtMoney.setText(itemData.diamond)
            // Clearing focus does not undo the new selection, because the focus listener below
            // only acts when focus is gained.
            edtMoney.clearFocus()
        })
    }

    override fun getLayoutId() = R.layout.topup_fragment_topup_offline

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ImageLoader.displayCoinIcon(ivCoinIcon)
        ImageLoader.displayCoinIcon(ivBaseCurrency)
        // With no current user, the postscript text is set to null.
        tvPostscript.text = UserLiveData.get().value?.show_id

        btnConfirm.clickWithTrigger {
            // The same name, amount and tunnel id are read again when the dialog's positive button
            // is pressed and then passed to rechargeOffline.
            if (activityViewModel.rechargeOfflineAble(edtName.text.toString(), edtMoney.text.toString(), activityViewModel.selectedTunnel.value?.id)) {
                CommonDialog(
                    msg = getString(R.string.topup_tips_offline_topup_confirm),
                    negative = getString(R.string.theme_cancel),
                    positive = getString(R.string.topup_to_transfer),
                    positiveOnClick = {
                        it.dismiss()
                        activityViewModel.rechargeOffline(edtName.text.toString(), edtMoney.text.toString(), activityViewModel.selectedTunnel.value?.id) {
                            // Here it is the value rechargeOffline hands to its callback, not the
                            // dialog dismissed above.
                            TopUpRouter.routeOfflineTopupInfoActivity(requireActivity(), it)
                        }
                    }
                ).show(childFragmentManager, "")
            }
        }

        // A null tunnel clears the ratio text and the info rows but leaves the amount field, the
        // buttons and the tips as they were.
        activityViewModel.selectedTunnel.observe(this) {
            tvTopupProportion.text = it?.rechargeRatioTips()
            mInfoViews.forEach { infoView -> llContent.removeView(infoView) }
            mInfoViews.clear()
            if (it != null) {
                it.offline?.let { offline ->
                    offline.extra?.forEach { extra ->
                        context?.let { ctx ->
                            llContent.addView(ItemInfoView(ctx).apply {
                                if (extra != null) {
                                    showInfo(extra)
                                }
                            }.also { infoView -> mInfoViews.add(infoView) })
                        }
                    }
                    // Rule 2 hides both the conversion text and the amount input; any other value,
                    // null included, shows them.
                    if (offline.offline_money_rule == 2) {
                        tvTransformCurrency.visibility = View.GONE
                        groupInputMoney.visibility = View.GONE
                    } else {
                        tvTransformCurrency.visibility = View.VISIBLE
                        groupInputMoney.visibility = View.VISIBLE
                    }
                    edtMoney.apply {
                        // For example, min "100" and max "5000" give the hint "100-5000".
                        hint = "${offline.min?.strToLong()}-${offline.max?.strToLong()}"
                        // With max "5000", typing 6000 replaces the text with "5000" and moves the
                        // cursor to the end. That re-runs this listener with 5000, which is not
                        // above max, so it stops and the tips are left showing 5000. An unparsable
                        // max becomes 0.0, so any positive entry is replaced.
                        setAfterTextChanged { editable ->
                            val max = offline.max?.toDoubleOrNull() ?: 0.0
                            val current = editable.toString().toDoubleOrNull() ?: 0.0
                            if (max < current) {
                                edtMoney.setText(offline.max)
                                edtMoney.text?.apply { edtMoney.setSelection(this.length) }
                            }
                            tvTransformCurrency.text = it.transformTopupMoneyTips(current)
                        }
                    }

                    // When there are no buttons, the list is only hidden, and the adapter keeps
                    // its previous items.
                    if (offline.btns.isNullOrEmpty()) {
                        rvMoney.visibility = View.GONE
                    } else {
                        rvMoney.visibility = View.VISIBLE
                        mAdapter.items = offline.btns ?: emptyList()
                        mAdapter.notifyDataSetChanged()
                    }
                    initTips(it)
                }
            }
        }
        rvMoney.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 4dp on every side leaves 8dp between neighbouring buttons.
                val space = SmartUtil.dp2px(4F)
                outRect.set(space, space, space, space)
            }
        })
        // Must run before the adapter is attached, because RecyclerView throws if stable ids
        // change while the adapter has observers.
        mAdapter.setHasStableIds(true)
        rvMoney.adapter = mAdapter

        // Only gaining focus clears the selection; the typed amount stays in place.
        edtMoney.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mAdapter.items.forEach {
                    if (it is TopUpTunnel.Btns) {
                        it.isSelected = false
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    // Builds the title, a blank line, and then the remark, with only the title coloured and sized
    // at 12dp. A null or empty remark leaves tvTips showing its previous text.
    private fun initTips(tunnel: TopUpTunnel) {
        val text = tunnel.remark
        if (!text.isNullOrEmpty()) {
            tvTips.text = SpannableStringBuilder().apply {
                val tipsTitle = getString(R.string.topup_title_tips)
                val spannable = SpannableString(tipsTitle).apply {
                    setSpan(ForegroundColorSpan(ResUtils.color(R.color.topup_textColorTertiary)), 0, tipsTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(SmartUtil.dp2px(12F)), 0, tipsTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                append(spannable)
                append("\n\n")
                append(text)
            }
        }
    }
}
