/*
 * Lists the user's bank cards and reloads them from the view model on every resume. The adapter
 * maps BankCard items to card rows and a boxed Int to a footer row. The observer builds the item
 * list from MyCards and appends the card limit as that footer while there are fewer cards than the
 * limit.
 */
package com.selreria.topup.feature.bank

import android.graphics.Rect
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMActivity
import com.selreria.topup.R
import com.selreria.topup.entity.BankCard
import com.selreria.topup.entity.MyCards
import com.selreria.topup.feature.bank.itemdelegate.BankCardFooterViewDelegate
import com.selreria.topup.feature.bank.itemdelegate.BankCardViewDelegate
import com.scwang.smart.refresh.layout.util.SmartUtil

@Route(path = "/topup/bank_card_list_activity")
class BankCardListActivity : BaseVMActivity<BankCardListViewModel>() {

    private val mAdapter = MultiTypeAdapter().apply {
        register(BankCard::class.java, BankCardViewDelegate())
        // javaObjectType is java.lang.Integer, which matches the boxed max added to the list;
        // Int::class.java is the primitive class and would not match.
        register(Int::class.javaObjectType, BankCardFooterViewDelegate())
    }

    override fun viewModel(): Class<BankCardListViewModel> = BankCardListViewModel::class.java

    override fun layoutId() = R.layout.topup_layout_activity_bank_card_list

    override fun initView() {
        setCustomTitle(getString(R.string.topup_title_bank_card))

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = SmartUtil.dp2px(20f)
                // Only the last item gets bottom spacing: its adapter position plus one equals the
                // item count.
                if (parent.getChildAdapterPosition(view) + 1 == mAdapter.items.size) {
                    outRect.bottom = SmartUtil.dp2px(20f)
                }
                outRect.left = SmartUtil.dp2px(25f)
                outRect.right = outRect.left
            }
        })
    }

    override fun initViewModel(vm: BankCardListViewModel) {
        vm.myCards.observe(this, Observer<MyCards> {
            val list = arrayListOf<Any>()
            it?.card?.let { card -> list.addAll(card) }
            // If MyCards or its card list is null, max and size are both 0, so the list stays
            // empty and has no footer. With max 3 and 2 cards, the list is the two cards followed
            // by 3.
            val max = it?.max ?: 0
            val size = it?.card?.size ?: 0
            // Footer item offering to add a card while below the limit
            if (max > size) {
                list.add(max)
            }
            mAdapter.items = list
            mAdapter.notifyDataSetChanged()
        })
    }

    override fun onResume() {
        super.onResume()
        mViewModel.refresh()
    }
}
