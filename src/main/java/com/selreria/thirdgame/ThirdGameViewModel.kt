/*
 * Exposes third-party game platform actions to the UI: each public method starts a coroutine
 * through the base launch helper, awaits one repository call and writes the result into a LiveData
 * the view observes. Fetch methods publish the returned data, while the score transfer and recycle
 * methods publish the constant 1 once the call returns, so observers react to completion rather
 * than to a value. The Delay variants wait DELAY before doing the same fetch.
 */
package com.selreria.thirdgame

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.data.entitys.thirdgame.GameAllBalances
import com.selreria.common.data.entitys.thirdgame.GameInfos
import kotlinx.coroutines.delay

class ThirdGameViewModel : BaseViewModel() {

    private val mRepository = ThirdGameRepository()

    val mGamePlatformList = MutableLiveData<GameAllBalances>()
    val mGameAccounts = MutableLiveData<List<GameAccountBean>>()
    val mGameInfos = MutableLiveData<GameInfos>()
    val mLowerAllScore = MutableLiveData<Int>()
    val mLowerScore = MutableLiveData<Int>()
    val mUpperScore = MutableLiveData<Int>()
    /**
     * Wait in milliseconds used by the Delay variants and updateBalance, here one second.
     */
    private val DELAY: Long = 1000L

    fun postThirdLogin(platform: String, kindId: String) {
        launch(block = {
            mGameInfos.value = mRepository.postThirdLogin(platform, kindId)
        }, isShowToast = true)
    }


    fun getThirdAccounts(platforms: String) {
        launch(block = {
            mGameAccounts.value = mRepository.getThirdAccounts(platforms)
        }, isShowToast = true)
    }

    fun getThirdAccountsDelay(platforms: String) {
        launch(block = {
            delay(DELAY)
            mGameAccounts.value = mRepository.getThirdAccounts(platforms)
        }, isShowToast = true)
    }

    fun getThirdAllBalances() {
        launch(block = {
            mGamePlatformList.value = mRepository.getThirdAllBalances()
        }, isShowToast = true)
    }


    fun getThirdAllBalancesDelay() {
        launch(block = {
            delay(DELAY)
            mGamePlatformList.value = mRepository.getThirdAllBalances()
        }, isShowToast = true)
    }

    /**
     * 额度下分
     */
    fun postThirdLowerScore(platform: String, score: String) {
        // The string "cp" is the second argument here but the first in postThirdUpperScore;
        // mLowerScore is set only after the call returns.
        launch(block = {
            mRepository.postThirdLowerScore(platform, "cp", score)
            mLowerScore.value = 1
        }, isShowToast = true)
    }

    /**
     * 额度上分
     */
    fun postThirdUpperScore(platform: String, score: String) {
        launch(block = {
            mRepository.postThirdUpperScore("cp", platform, score)
            mUpperScore.value = 1
        }, isShowToast = true)
    }


    /**
     * 一键回收
     */
    fun postThirdLowerAllScore() {
        launch(block = {
            mRepository.postThirdLowerAllScore()
            mLowerAllScore.value = 1
        }, isShowToast = true)
    }

    /**
     * Publishes nothing and passes isShowToast false, so callers get no LiveData update from it.
     */
    fun updateBalance() {
        launch(block = {
            delay(DELAY)
            mRepository.updateBalance()
        }, isShowToast = false)
    }
}
