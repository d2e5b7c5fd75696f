/*
 * Opens a third-party game for a platform: getAccount records the platform and asks the view model
 * to log in, and the login result arrives through mGameInfos. Depending on that result, the
 * fragment shows a score-up transfer dialog or routes straight to the game's web page, using the
 * stored platform and URL.
 */
package com.selreria.thirdgame

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.data.entitys.thirdgame.GameInfos
import com.selreria.common.router.AppRouter

/**
 * description 第三方游戏入口
 */
class ThirdGameFragment : BaseVMFragment<ThirdGameViewModel>() {
    override fun getLayoutId(): Int = R.layout.third_game_frag_main
    override fun initView(view: View, savedInstanceState: Bundle?) {}
    override fun viewModel(): Class<ThirdGameViewModel> {
        return ThirdGameViewModel::class.java
    }

    /**
     * Overwritten by each emitted GameInfos and handed to either the dialog or the web route.
     */
    var mGameUrl: String? = null

    override fun initViewModel(vm: ThirdGameViewModel) {
        vm.mGameInfos.observe(this, object : Observer<GameInfos> {
            override fun onChanged(gameInfos: GameInfos) {
                mGameUrl = gameInfos.url
                // Only the exact string "1" leads to the dialog; any other value, including null,
                // goes to the web route.
                if (gameInfos.manual_upper_score == "1") {
                    // If getAccount never ran, mPlatform is null and nothing is shown in this
                    // branch.
                    mPlatform?.let {
                        val gameAccountBean: GameAccountBean = GameAccountBean(
                                gameInfos.platform,
                                gameInfos.name,
                                balance = gameInfos.balance
                        )
                        ScoreTransDialog(childFragmentManager, TransTypeEnum.SCORE_UP,vm,gameAccountBean,mGameUrl).showDialog()
                    }

                } else {
                    AppRouter.routeThirdGameWeb(mPlatform,mGameUrl)
                }
            }
        })
    }

    /**
     * Set by getAccount before the login request, so it is in place when the observer later reads
     * it.
     */
    var mPlatform:String? = null

    fun getAccount(platform: String, kid: String) {
        mPlatform = platform
        mViewModel.postThirdLogin(platform, kid)
    }
}
