/*
 * Fetches the reward choices for one order into a three-column grid and sends the chosen reward's
 * type back with the same order, room, source and date. RewardViewModel's rewardResult reports the
 * outcome: null means success, and any other value is an error message to show. The order, room,
 * source and date are held only in constructor fields.
 */
package com.selreria.betting.feature.live.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.utils.Toaster
import com.selreria.betting.R
import com.selreria.betting.bean.RewardInfo
import com.selreria.betting.feature.live.viewdelegate.RewardItemViewDelegate
import com.selreria.betting.feature.live.vm.RewardViewModel
import com.selreria.theme.ui.dialog.BaseDialogFragment

/**
 * Reward the anchor from a won bet (the win notice in a live room): the reward choices for the
 * order, one tap claims it. source is "1" for a sport order, "2" for a lottery one.
 */
class RewardDialogFragment(
    private val mOrderId: String,
    private val mLiveId: String,
    private val mSource: String,
    private val mDate: String? = null
) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.betting_dialog_reward, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = ViewModelProvider(this)[RewardViewModel::class.java]
        val rewardAdapter = MultiTypeAdapter().apply {
            register(RewardInfo::class.java, RewardItemViewDelegate {
                // A choice without a type is sent with an empty type.
                vm.reward(mOrderId, mLiveId, it.type ?: "", mSource, mDate)
            })
        }
        view.findViewById<RecyclerView>(R.id.rvReward).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = rewardAdapter
        }
        vm.items.observe(viewLifecycleOwner) {
            rewardAdapter.items = it.orEmpty()
            rewardAdapter.notifyDataSetChanged()
        }
        vm.rewardResult.observe(viewLifecycleOwner) { msg ->
            if (msg == null) {
                Toaster.show(R.string.betting_reward_success)
                dismiss()
            } else {
                Toaster.show(msg)
            }
        }
        // The list is requested only after both observers are attached.
        vm.getRewardList(mOrderId, mLiveId, mSource, mDate)
    }
}
