/*
 * Routes taps on game menu entries to the right screen. A signed-out user goes to login, and an
 * entry with a null or empty target shows a coming-soon message. Otherwise jump_type chooses among
 * three paths: the native bet screen, the web game screen, or a third-party launch through
 * accountCallback. All three paths add the game to history and refresh the list, but only when a
 * view model is present.
 */
package com.selreria.betting.feature.gamecenter

import com.selreria.betting.BetsStaticVar
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.Toaster
import com.selreria.game.router.GameRouter

class GameMenuItemListener(
    private var vm: GameViewModel?,
    private var accountCallback: (product: String, account: String) -> Unit
) : OnGameItemClickListener<GameMenuItemBean> {
    override fun onItemClick(bean: GameMenuItemBean, position: Int) {
        // A null user value counts as signed out, so nothing is recorded in history for that tap.
        if (UserLiveData.get().value == null) {
            AppRouter.routeLoginActivity()
            return
        }
        val route = bean.jump_target
        if (route.isNullOrEmpty()) {
            Toaster.show(R.string.betting_coming_soon)
        } else {
            when (bean.jump_type) {
                //跳转原生模块
                1 -> {
                    AppRouter.routeBetMainActivity("bet_main", route)
                    vm?.run {
                        BetsStaticVar.addGameToHistory(bean)
                        refreshGameList()
                    }
                }

                //跳转网页游戏
                2 -> {
                    vm?.run {
                        BetsStaticVar.addGameToHistory(bean)
                        refreshGameList()
                    }
                    GameRouter.routeBetMainActivity(route)
                }

                //跳转三方
                3 -> {
                    vm?.run {
                        BetsStaticVar.addGameToHistory(bean)
                        refreshGameList()
                    }
                    // accountCallback fires only when platform and jump_target are both non-null.
                    // jump_target was already checked non-empty above, so only a null platform
                    // skips the launch here.
                    bean.platform?.let { platform ->
                        bean.jump_target?.let { account -> accountCallback(platform, account) }
                    }
                }

                else -> {
                    Toaster.show(R.string.betting_coming_soon)
                }
            }
        }
    }
}
