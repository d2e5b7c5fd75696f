/*
 * Loads a list page by page on top of BaseViewModel. refresh resets page to 1 and replaces the
 * shared mData list with what the subclass's getPageData returns, while loadMore appends the next
 * page to the same list. Both publish that one list instance through items and advance page only
 * when rows arrive, so getPageData is expected to read page to pick what to fetch.
 */
package com.selreria.common.base

import androidx.lifecycle.MutableLiveData
import com.selreria.common.R
import com.selreria.common.utils.ResUtils

/**
 *
 * ViewModel基类 下拉刷新
 *
 */
abstract class BaseRefreshViewModel : BaseViewModel() {

    var page = 1
    var isLoading = false

    protected val mData = mutableListOf<Any?>()
    abstract suspend fun getPageData(): List<Any?>?

    val items = MutableLiveData<List<Any?>>()
    val refreshing by lazy { MutableLiveData<Boolean>() }
    val loadingMore by lazy { MutableLiveData<Boolean>() }

    open fun performLoading() {
        pagerLoading.value = ""
    }

    open fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.theme_no_data)
    }

    open fun performError(e: Exception) {
        pagerError.value = e
    }

    fun load() {
        performLoading()
        refresh()
    }

    open fun refresh() {
        page = 1
        launch({
            val data = getPageData()
            mData.clear()
            if (data == null || data.isEmpty()) {
                // An empty first page still publishes the cleared list, so rows shown before the
                // refresh disappear before the empty state is signalled.
                items.value = mData
                performEmpty()
            } else {
                pagerContent.value = true
                mData.addAll(data)
                items.value = mData
                // After a page of data, page becomes 2, so the next loadMore asks for the second
                // page.
                page++
            }
        }, {
            performError(it)
        }, finialBlock =  {
            refreshing.value = false
        })
    }

    open fun loadMore() {
        launch({
            val data = getPageData()
            // A null or empty page leaves both mData and page unchanged, so calling loadMore again
            // asks for the same page.
            if (data != null && data.isNotEmpty()) {
                mData.addAll(data)
                items.value = mData
                page++
            }
        }, finialBlock =  {
            loadingMore.value = false
        })
    }

}
