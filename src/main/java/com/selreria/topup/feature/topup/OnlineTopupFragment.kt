/*
 * The shared TopupViewModel's selectedTunnel drives the ratio text, the amount hint, the preset
 * list and the tips. Each preset is a TopUpTunnel.Btns that keeps its own isSelected flag. Picking
 * a preset fills edtMoney. Focusing edtMoney clears every flag, so a preset and a typed amount are
 * never both marked. On confirm, whatever edtMoney holds goes to the store or the online recharge
 * call, chosen by the tunnel's configuration.
 */
package com.selreria.topup.feature.topup

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseFragment
import com.selreria.common.extension.strToLong
import com.selreria.common.image.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.feature.topup.itemdelegate.TopupMoneyViewDelegate
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.topup_fragment_topup_online.*

/**
 * Top up online or through the store: an amount, typed or picked from the presets, is paid through
 * the selected tunnel (App/Pay_Recharge/Auto); TopupActivity opens the answer's pay page.
 */
class OnlineTopupFragment : BaseFragment() {

    // activityViewModels gives the host activity's instance, so selectedTunnel is the tunnel
    // chosen on the activity and the recharge answers reach it.
    private val activityViewModel: TopupViewModel by activityViewModels()

    private val mAdapter = object : MultiTypeAdapter() {
        // Ids are the item's position; this override goes with setHasStableIds(true) below.
        override fun getItemId(position: Int): Long = position.toLong()
    }.apply {
        // A preset selects only itself and fills in its diamond value.
        register(TopUpTunnel.Btns::class.java, TopupMoneyViewDelegate { position, itemData ->
            items.forEachIndexed { index, obj ->
                if (obj is TopUpTunnel.Btns) {
                    // Only the tapped index ends up true; for example, tapping position 2 of four
                    // presets clears 0, 1 and 3. The flag lives on the Btns objects, so it stays
                    // with the tunnel's list.
                    obj.isSelected = index == position
                }
            }
            notifyDataSetChanged()
            // The preset's diamond value becomes the amount that confirm sends.
            edtMoney.setText(itemData.diamond)
            // Dropping focus means the next tap into edtMoney counts as a fresh focus gain, so the
            // listener below clears the preset selection again.
            edtMoney.clearFocus()
        })
    }

    override fun getLayoutId() = R.layout.topup_fragment_topup_online

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ImageLoader.displayCoinIcon(ivCoinIcon)

        btnConfirm.clickWithTrigger {
            val tunnel = activityViewModel.selectedTunnel.value
            // A tunnel with a store configuration pays through the store, any other online.
            if (tunnel?.store != null) {
                // tunnel is known non-null here, so its id is passed as is.
                activityViewModel.rechargeStore(edtMoney.text.toString(), tunnel.id)
            } else {
                // With no tunnel selected, a null id is passed.
                activityViewModel.rechargeOnline(edtMoney.text.toString(), tunnel?.id)
            }
        }

        activityViewModel.selectedTunnel.observe(viewLifecycleOwner) { tunnel ->
            tvTopupProportion.text = tunnel?.rechargeRatioTips()
            tunnel?.online?.let { online ->
                edtMoney.hint = "${online.min?.strToLong()}-${online.max?.strToLong()}"
            }
            // Online presets win when a tunnel has both online and store presets.
            val btns = tunnel?.online?.btns ?: tunnel?.store?.btns
            if (btns.isNullOrEmpty()) {
                rvMoney.visibility = View.GONE
            } else {
                rvMoney.visibility = View.VISIBLE
                mAdapter.items = btns
                mAdapter.notifyDataSetChanged()
            }
            tvTips.text = tunnel?.remark
        }

        rvMoney.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 4 dp on every side, so two neighbouring presets sit 8 dp apart.
                val space = SmartUtil.dp2px(4F)
                outRect.set(space, space, space, space)
            }
        })
        // RecyclerView throws if stable ids are switched on once the adapter has observers, so
        // this must come before the adapter is attached.
        mAdapter.setHasStableIds(true)
        rvMoney.adapter = mAdapter

        // Typing an amount clears the preset selection.
        edtMoney.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Runs only on gaining focus; losing focus leaves the flags as they are.
                mAdapter.items.forEach {
                    if (it is TopUpTunnel.Btns) {
                        it.isSelected = false
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }
}
