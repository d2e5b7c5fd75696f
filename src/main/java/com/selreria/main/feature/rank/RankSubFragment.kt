/*
 * One ranking type drives this page: it comes from the arguments, goes to the view model through
 * init, and is passed to every row and podium view. Each list the view model posts is split, with
 * its first three entries going to the podium views and the rest to the adapter. Tapping a row or
 * a podium place asks the view model for that user's info, and each reply opens an
 * AudienceInfoDialogFragment. The radio group switches between the day, week and month lists.
 */
package com.selreria.main.feature.rank

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.main.R
import com.selreria.main.feature.rank.itemViewDelegate.RankItemViewDelegate
import com.selreria.main.ui.RankUserInfoView

/**
 * One ranking (star or rich) with its day, week and month tabs: the first three on top, the rest
 * in the list. A row opens the user's card.
 */
class RankSubFragment() : BaseVMFragment<RankViewModel>() {

    /**
     * The type is kept in the arguments rather than a field, so it survives when the system
     * re-creates the fragment through the no-argument constructor.
     */
    constructor(type: RankTypeEnum) : this() {
        arguments = bundleOf("arg_type" to type)
    }

    /**
     * The type is read from the arguments on every access. requireArguments throws if the fragment
     * has no arguments.
     */
    private val type get() = requireArguments().getSerializable("arg_type") as RankTypeEnum

    private val mAdapter = MultiTypeAdapter()

    override fun getLayoutId(): Int = R.layout.main_fragment_rank_sub

    override fun viewModel(): Class<RankViewModel> = RankViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mAdapter.register(RankItem::class.java, RankItemViewDelegate(type) { mViewModel.getAudienceInfo(it) })
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Each period button asks for its own list. Results arrive through the items observer.
        view.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbDay -> mViewModel.getDayRankList()
                R.id.rbWeek -> mViewModel.getWeekRankList()
                R.id.rbMonth -> mViewModel.getMonthRankList()
            }
        }
    }

    override fun initViewModel(vm: RankViewModel) {
        // The view model gets the type before any list request is made.
        vm.init(type)
        val tops = listOf(R.id.rankFirst, R.id.rankSecond, R.id.rankThird).map { requireView().findViewById<RankUserInfoView>(it) }
        // Example: with 2 entries, first and second place are filled, third place turns INVISIBLE
        // and keeps its space, and the list below is empty. With 10 entries the list shows entries
        // 4 to 10.
        vm.items.observe(viewLifecycleOwner) { list ->
            tops.forEachIndexed { index, view ->
                val item = list.getOrNull(index)
                view.visibility = if (item == null) View.INVISIBLE else View.VISIBLE
                item?.let {
                    // Only first place is bound with the flag set to true.
                    view.bindData(it, type, index == 0)
                    view.setOnClickListener { _ -> vm.getAudienceInfo(it.show_id) }
                }
            }
            mAdapter.items = list.drop(tops.size)
            mAdapter.notifyDataSetChanged()
        }
        vm.audienceInfo.observe(viewLifecycleOwner) {
            // The user card opens with its menu hidden.
            AudienceInfoDialogFragment.newInstance(user = it, hideMenu = true).show(childFragmentManager, "")
        }
        // The day ranking is the first one loaded.
        vm.getDayRankList()
    }
}
