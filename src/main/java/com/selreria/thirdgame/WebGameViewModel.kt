/*
 * Loads third-party login game info for a platform and kind ID through the repository inside the
 * base launch helper, with loading shown, and publishes the result in mGameInfos.
 */
package com.selreria.thirdgame

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.thirdgame.GameInfos

class WebGameViewModel : BaseViewModel() {
    private val mRepository: ThirdGameRepository = ThirdGameRepository()

    val mGameInfos: MutableLiveData<GameInfos?> = MutableLiveData<GameInfos?>()

    fun postThirdLogin(platform: String, kindId: String) {
        launch({
            mGameInfos.setValue(mRepository.postThirdLogin(platform, kindId))
        }, showLoading = true)
    }
}
