/*
 * Defines the calls a presenter uses to drive the chat screen. They add, remove and update
 * messages identified by cid, and switch between the loading, error and content states. They also
 * show tips and toasts, toggle pull-to-refresh and input, and read strings, the FAQ colour and the
 * context.
 */
package com.selreria.cssdk.main

import android.content.Context
import com.selreria.cssdk.bean.MessageEntity
import com.selreria.cssdk.bean.MessageStateEnum

interface IView {
    /**
     * 添加数据
     */
    fun addData(msg: MessageEntity)

    fun addData(msgList: List<MessageEntity>)

    /**
     * Inserts the given list starting at index rather than appending it at the end.
     */
    fun addData(index: Int, msgList: List<MessageEntity>)

    fun removeMsg(cid: Int?)

    /**
     * 添加数据并滚动到列表的最底部
     */
    fun addDataAndScrollEnd(msg: MessageEntity)

    fun addDataAndScrollEnd(msgList: List<MessageEntity>)

    fun scrollToEnd()

    /**
     * 更新信息状态
     */
    fun updateItemsState(msgList: MutableList<MessageEntity>)

    fun updateItemState(cid: Int?, state: MessageStateEnum)

    fun updateItemProgress(cid: Int?, progress: Int)

    fun finishRefresh()

    fun refreshEnable(enable: Boolean)

    fun clear()

    /**
     * 页面状态切换, 错误页面
     *
     */
    fun showError(msg: String?)

    fun showError()

    fun showContent()

    fun showLoading()

    fun showTips(tips: String?)

    fun hideTips()

    fun showToast(msgId: Int)

    fun showToast(msg: String?)

    fun getStr(resId: Int): String?

    fun getFAQColor(): Int

    /**
     * 禁用用户输入
     */
    fun enableInput(enable: Boolean)

    fun getContext(): Context?
}
