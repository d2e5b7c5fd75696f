/*
 * Loads platform tabs, per-platform game categories, search results and third-party accounts from
 * GameRepository inside launch blocks that show a loading state, and publishes each result through
 * its own LiveData. Categories for the chosen platform are cached in tempGameMenuList.
 * refreshGameList then flattens them into one list of header beans followed by their games. Saved
 * browsing history is copied into the shared BetsStaticVar.mHistoryGameList and is shown first
 * only when mHighlight is 0.
 */
package com.selreria.betting.feature.gamecenter

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.R
import com.selreria.betting.bean.net.GameMenuBean
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.betting.bean.ui.PlatformNameBean
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper

class GameViewModel: BaseViewModel() {

    /**
     * Only a value of 0 lets refreshGameList put the browsing-history section at the top of the
     * game list.
     */
    var mHighlight: Int = 0

    private val mRepository = GameRepository()
    val mPlatformMenuList = MutableLiveData<List<PlatformMenuBean?>>()
    val mGameMenuList = MutableLiveData<List<Any>>()
    val mSearchGameList = MutableLiveData<List<Any>?>()
    /**
     * Holds the categories of the last requested platform. Each fetch clears and refills it before
     * calling refreshGameList, which rebuilds mGameMenuList from it.
     */
    private val tempGameMenuList: MutableList<GameMenuBean> = mutableListOf()
    val mGameAccounts = MutableLiveData<List<GameAccountBean>?>()


    fun getGameBusiness() {
        launch({
            val list: MutableList<PlatformMenuBean?> = mutableListOf()

            // The first tab is a fixed recommended entry with id "0", the same id used to load the
            // initial game menu below.
            list.add(
                PlatformMenuBean(ResUtils.string(R.string.common_recommend_for_you), "0", true)
            )

            list.addAll(mRepository.getGameBusiness())
            tempGameMenuList.clear()
            tempGameMenuList.addAll(mRepository.getGameMenu("0"))

            refreshGameList("0")

            // After the repository platforms, the tab list ends with a default-constructed
            // PlatformMenuBean.
            list.add(PlatformMenuBean())
            mPlatformMenuList.value = list
        }, isShowLoading = true)
    }


    fun getGameMenu(id: String) {
        launch({
            tempGameMenuList.clear()
            tempGameMenuList.addAll(mRepository.getGameMenu(id))
            refreshGameList(id)
        }, isShowLoading = true)
    }


    fun getSearch(keyword: String) {
        launch({
            mSearchGameList.value = mRepository.getSearch(keyword)
        }, isShowLoading = true)
    }

    fun refreshGameList(id: String = "") {

        // A missing or blank value under historyGames leaves the shared history list as it was.
        // Otherwise, the stored JSON array replaces its content.
        SPHelper.getStringValue("historyGames")?.let {
            if (it.isNotBlank()) {
                val list: MutableList<GameMenuItemBean> = Gson().fromJson(
                    it, object : TypeToken<MutableList<GameMenuItemBean>>() {}.type
                )
                BetsStaticVar.mHistoryGameList.apply {
                    clear()
                    addAll(list)
                }
            }
        }

        // Entries are mixed types. For example, two history games and one category of three games
        // give header, 2 games, header, 3 games: seven entries.
        val list: MutableList<Any> = mutableListOf()
        if (BetsStaticVar.mHistoryGameList.isNotEmpty() && mHighlight == 0) {

            list.add(PlatformNameBean(ResUtils.string(R.string.betting_browsing_history)))
            list.addAll(BetsStaticVar.mHistoryGameList)
        }

        tempGameMenuList.forEach {
            list.add(PlatformNameBean(it.category_name))
            list.addAll(it.data)
        }
        mGameMenuList.value = list

    }


    fun getThirdAccounts(platforms: String) {
        launch({
            mGameAccounts.value = mRepository.getThirdAccounts(platforms)
        }, isShowLoading = true)
    }


}
