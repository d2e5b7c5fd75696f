package com.selreria.topup.feature.topup

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import com.selreria.common.base.BaseFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import kotlinx.android.synthetic.main.topup_fragment_topup_card.*

/**
 * Top up with a card or voucher: a face value from the tunnel's amounts and one input for each of
 * the card's fields, sent to App/Pay_Recharge/Auto.
 */
class CardTopupFragment : BaseFragment() {

    private val activityViewModel: TopupViewModel by activityViewModels()

    private var mMoney: String? = null

    override fun getLayoutId() = R.layout.topup_fragment_topup_card

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvFaceValue.clickWithTrigger {
            CardAmountSelectDialog.newInstance(
                mMoney ?: "",
                activityViewModel.selectedTunnel.value?.card?.amounts
            ) { money ->
                mMoney = money
                tvFaceValue.text = money
            }.show(childFragmentManager, "")
        }

        btnConfirm.clickWithTrigger {
            val tunnel = activityViewModel.selectedTunnel.value
            activityViewModel.rechargeCardPay(mMoney, tunnel?.id, tunnel?.card?.info)
        }

        activityViewModel.selectedTunnel.observe(viewLifecycleOwner) { tunnel ->
            tvTopupProportion.text = tunnel?.rechargeCardTopupRatioTips()
            llContent.removeAllViews()
            // Each field keeps what is typed in its value, which rechargeCardPay sends.
            tunnel?.card?.info?.forEach { info ->
                llContent.addView(EditText(requireContext()).apply {
                    hint = info.name
                    setText(info.value)
                    doAfterTextChanged { info.value = it?.toString() }
                })
            }
            tvTips.text = tunnel?.remark
        }
    }
}
