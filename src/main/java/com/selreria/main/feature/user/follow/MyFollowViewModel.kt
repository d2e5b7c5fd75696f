/*
 * Feeds the paged follow list through BaseRefreshViewModel, fetching one page of followed users
 * per request and showing an empty-list message when there are none. onFollowClick follows or
 * unfollows on the server, flips the item's flag in place, then posts the row position on
 * updatePosition so the observer can rebind that row.
 */
package com.selreria.main.feature.user.follow

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.user.LiveStatusUser
import com.selreria.common.http.ApiService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class MyFollowViewModel : BaseRefreshViewModel() {

    val updatePosition = MutableLiveData<Int>()

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.lib_live_tips_empty_follow_list)
    }

    override suspend fun getPageData(): List<Any> = ApiService.create().getMyFollow(page).apiData()

    fun onFollowClick(item: LiveStatusUser, position: Int) {
        launch({
            if (!item.isFollow) {
                ApiService.create().follow(item.show_id).apiData()
                toastStrId.value = R.string.main_follow_success
            } else {
                ApiService.create().cancelFollow(item.show_id).apiData()
                toastStrId.value = R.string.main_unfollow_success
            }
            // This line is reached only if the request did not throw, so the flag stays in step
            // with the server.
            item.isFollow = !item.isFollow
            updatePosition.postValue(position)
        }, isBlockView = true, isShowError = true)
    }
}
