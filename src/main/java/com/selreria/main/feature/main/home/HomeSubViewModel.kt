/*
 * Drives the home screen list and its notices. refresh fetches the index payload and publishes the
 * invite plus any new image or text notice. It then rebuilds the list with the index result as the
 * first row, followed by the first page of live items. loadMore appends further live pages using
 * the page counter, which refresh resets to 1. Banner clicks load banner details into mBanner, and
 * getBetSetting fills the shared bet settings map once.
 */
package com.selreria.main.feature.main.home

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BetsStaticVar
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.LatestNews
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.data.enums.JumpTypeEnum
import com.selreria.main.bean.IndexResult
import com.selreria.main.bean.Invite

class HomeSubViewModel : BaseRefreshViewModel() {

    private val mRepository: HomeSubRepository by lazy { HomeSubRepository() }

    /**
     * Holds only the live rows, while mData also holds the index header row; refresh clears both
     * together so they stay in step.
     */
    val mLiveList = ArrayList<LiveItem>()
    val latestNews = MutableLiveData<LatestNews>()
    val latestImgNews = MutableLiveData<LatestImgNews>()
    val invite = MutableLiveData<Invite>()
    val mBanner = MutableLiveData<Banner>()

    override fun refresh() {
        launch({
            page = 1
            //index
            val indexResult: IndexResult = mRepository.getIndex()

            invite.value = indexResult.invite
            val img = LatestImgNews(
                indexResult.img_latest_message_switch,
                indexResult.img_latest_message_url,
                indexResult.img_latest_message_type,
                indexResult.img_latest_message_link,
                indexResult.img_latest_message_text
            )
            // A notice is published only when its URL differs from the one already shown, so a
            // refresh returning the same URL does not emit again. A new URL is still dropped if it
            // is empty or the switch is not "1".
            if (img.imgUrl != latestImgNews.value?.imgUrl) {
                if (!img.imgUrl.isNullOrEmpty() && img.imgSwitch == "1") {
                    latestImgNews.value = LatestImgNews(
                        indexResult.img_latest_message_switch,
                        indexResult.img_latest_message_url,
                        indexResult.img_latest_message_type,
                        indexResult.img_latest_message_link,
                        indexResult.img_latest_message_text
                    )
                }

            }

            val news = LatestNews(
                indexResult.str_latest_message_switch,
                indexResult.str_latest_message_title,
                indexResult.str_latest_message_content
            )
            // Same rule as the image notice, keyed on content: an unchanged content string never
            // re-emits, and empty or switched-off content is ignored.
            if (news.content != latestNews.value?.content) {
                if (!news.content.isNullOrEmpty() && news.isSwitchOn()) {
                    latestNews.value = LatestNews(
                        indexResult.str_latest_message_switch,
                        indexResult.str_latest_message_title,
                        indexResult.str_latest_message_content
                    )
                }
            }

            //live
            val list = mRepository.getIndexLive(page)

            mLiveList.clear()
            mData.clear()

            // The header row records whether any live items came back, letting the list show its
            // empty state without a separate flag.
            indexResult.isNoLive = list.isNullOrEmpty()
            mData.add(indexResult)
            if (!list.isNullOrEmpty()) {
                mLiveList.addAll(list)
                mData.addAll(list)
                // The page advances only when a page had items. After a non-empty first page the
                // next loadMore asks for page 2, while an empty result keeps the number so the
                // same page is requested again.
                page++
            }

            items.value = mData
            pagerContent.value = true
        }, null, null, { refreshing.value = false }, false)
    }

    override suspend fun getPageData(): List<Any>? {
        // Returns nothing because refresh and loadMore fill mData directly.
        return null
    }

    override fun loadMore() {
        launch({
            val list = mRepository.getIndexLive(page)
            if (!list.isNullOrEmpty()) {
                mLiveList.addAll(list)
                mData.addAll(list)
                page++
            }
            items.value = mData
        }, null, null, { loadingMore.value = false })
    }

    fun onBannerClick(data: Banner) {
        // Banners whose jump type is NOTHING, or that have no id, produce no request.
        if (data.jump_type != JumpTypeEnum.NOTHING.value()) {
            data.id?.let {
                launch({
                    mBanner.value = mRepository.getBannerDetails(it)
                }, isResetRequestData = true)
            }
        }
    }

    fun getBetSetting() {
        launch({
            // The map is shared, so once loaded it is reused and not fetched again. A failed
            // request leaves it empty, so a later call tries again.
            if (BetsStaticVar.mBetSettingMap.isEmpty()) {
                try {
                    BetsStaticVar.mBetSettingMap = mRepository.getBetSetting()
                } catch (e: Exception) {
                    // a failed request leaves the settings map empty
                }
            }
        })
    }
}
