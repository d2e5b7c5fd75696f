/*
 * Builds the tab list for the live screen and fetches anchor-index data that feeds the invite and
 * latest-news LiveData. Tab loading starts at construction and moves the pager state from loading
 * to content, or to error. getAnchorIndex runs only when called from outside and never touches the
 * pager state.
 */
package com.selreria.main.feature.main.live

import androidx.lifecycle.MutableLiveData

import com.selreria.common.app.Session
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.LatestNews
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.RoomSetting
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.http.ApiService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.bean.Invite
import com.selreria.main.feature.main.MainRepository

class LiveViewModel : BaseViewModel() {

    /**
     * Only getAnchorIndex uses the repository, because load calls ApiService directly.
     */
    private val mRepository = MainRepository()

    val tabs = MutableLiveData<List<LiveCategory>>()

    val invite = MutableLiveData<Invite>()

    val latestNews = MutableLiveData<LatestNews>()

    init {
        // The tab request starts as soon as the ViewModel is created. Calling load again repeats
        // the request and publishes a new list.
        this.load()
    }

    fun load() {
        launch({
            // Any exception from the request or the list building goes to pagerError, and tabs
            // keeps its previous value.
            pagerLoading.value = ""

            val roomSettingResponse: RoomSetting = ApiService.create().getRoomSetting().apiData()
            val allTabs = ArrayList<LiveCategory>()
            // A null category list counts as empty, so the fixed tabs still appear.
            val _tabs = roomSettingResponse.category ?: listOf()

            // Fixed tabs come first, followed by the categories from the server
            allTabs.add(
                LiveCategory(
                    LiveCategoryIdEnums.FOLLOW.value(),
                    ResUtils.string(R.string.main_follow),
                    "", ""
                )
            )
            allTabs.add(
                LiveCategory(
                    LiveCategoryIdEnums.RECOMMEND.value(),
                    ResUtils.string(R.string.main_recommend),
                    "", ""
                )
            )
            allTabs.add(
                LiveCategory(
                    LiveCategoryIdEnums.NEARBY.value(),
                    ResUtils.string(R.string.main_nearby),
                    "", ""
                )
            )
            // The competition tab is added only outside the anchor version, and only when the
            // global config lists sport in support_game. A null config or a null support_game
            // skips it. With the tab, the order is Follow, Recommend, Nearby, Competition, then
            // the server categories. Without it, the server categories start at index 3.
            if (!Session.isAnchorVersion()) {
                Session.getGlobalConfig()?.run {
                    if (this.support_game?.contains(BettingRecordTypeEnum.SPORT.value()) == true) {
                        allTabs.add(
                            LiveCategory(
                                LiveCategoryIdEnums.COMPETITION.value(),
                                ResUtils.string(R.string.main_competition),
                                "", ""
                            )
                        )
                    }
                }
            }
            // Server categories are appended after the fixed tabs and are not checked for
            // duplicates against them.
            allTabs.addAll(_tabs)

            tabs.value = allTabs

            pagerContent.value = true
        }, { e ->
            pagerError.value = e
        })
    }

    /**
     * Failures are ignored because the error handler and onStart are empty, so the pager state
     * never changes here.
     */
    fun getAnchorIndex() {
        launch({
            val indexAnchor = mRepository.getAnchorIndex()
            // The invite is published on every successful call, even when it has not changed.
            invite.value = indexAnchor.invite
            val _latestNews = LatestNews(
                indexAnchor.str_latest_message_anchor_switch,
                indexAnchor.str_latest_message_anchor_title,
                indexAnchor.str_latest_message_anchor_content
            )
            // Only publish news that changed, has content and is switched on
            if (latestNews.value?.content != _latestNews.content) {
                // Only the content field is compared, so a change to just the title or the switch
                // is not republished. For example, if the old content is "A" and the new content
                // is "B" but isSwitchOn returns false, nothing is published and latestNews keeps
                // "A".
                if (!_latestNews.content.isNullOrEmpty() && _latestNews.isSwitchOn()) {
                    latestNews.value = LatestNews(
                        indexAnchor.str_latest_message_anchor_switch,
                        indexAnchor.str_latest_message_anchor_title,
                        indexAnchor.str_latest_message_anchor_content
                    )
                }
            }

        }, { }, onStart = {})
    }
}
