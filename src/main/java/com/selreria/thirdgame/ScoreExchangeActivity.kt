/*
 * Shows the wallet balance above a list of third-game platform balances, all fed by
 * ThirdGameViewModel. initView attaches the adapter and the recall-all button. initViewModel then
 * registers the row view, which needs the view model, observes the user, the platform list and the
 * recall result, and only then starts the first loads. A recall result of 1 refreshes both the
 * wallet and every platform balance.
 */
package com.selreria.thirdgame

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * 三方游戏-额度转换: the wallet balance, every platform's balance with transfer in and out
 * (ExchangePlatformItemView), and recalling all platform balances to the wallet.
 */
@Route(path = "/third_game/score_exchange_activity")
class ScoreExchangeActivity : BaseVMActivity<ThirdGameViewModel>() {

    private val mAdapter = MultiTypeAdapter()

    override fun viewModel() = ThirdGameViewModel::class.java

    override fun layoutId() = R.layout.third_game_activity_score_exchange

    override fun initView() {
        setCustomTitle(getString(R.string.third_game_score_exchange))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<TextView>(R.id.btnRecallAll).clickWithTrigger {
            mViewModel.postThirdLowerAllScore()
        }
    }

    override fun initViewModel(vm: ThirdGameViewModel) {
        // The row view is registered here rather than in initView because it needs the view model.
        mAdapter.register(GameAccountBean::class.java, ExchangePlatformItemView(supportFragmentManager, vm))
        UserLiveData.get().observe(this) {
            findViewById<TextView>(R.id.tvBalance).text = MoneyFormat.format(it?.balance)
        }
        vm.mGamePlatformList.observe(this) {
            // A null answer empties the list rather than keeping the old rows.
            mAdapter.items = it?.list ?: emptyList()
            mAdapter.notifyDataSetChanged()
        }
        vm.mLowerAllScore.observe(this) {
            if (it == 1) {
                // Resetting to 0 means a redelivery of the last value, for example to a new
                // observer, no longer matches 1, so the refresh runs once per recall.
                vm.mLowerAllScore.value = 0
                vm.updateBalance()
                vm.getThirdAllBalancesDelay()
            }
        }
        // Opened for one platform (from the game's float ball), its account is fetched first.
        intent.getStringExtra("arg_game_platform")?.takeIf { it.isNotEmpty() }?.let { vm.getThirdAccounts(it) }
        // The wallet and all platform balances are loaded on every start, whether or not a
        // platform was passed in.
        vm.updateBalance()
        vm.getThirdAllBalances()
    }
}
