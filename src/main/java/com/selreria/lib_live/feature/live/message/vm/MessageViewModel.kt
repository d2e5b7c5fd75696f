/*
 * Builds each page of the message list from the card list response: one system-message row first,
 * then the fetched items.
 */
package com.selreria.lib_live.feature.live.message.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.user.MessageUser
import com.selreria.common.data.entitys.user.NewMessageBean
import com.selreria.common.http.ApiService

/**
 *<pre>
 * desc : 消息 VM
 *</pre>
 */
class MessageViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any>? {
        val list = mutableListOf<Any>()
        val res = ApiService.create().getCardList(page)
        // The cast throws if apiData returns anything other than a NewMessageBean, including null.
        val bean = res.apiData() as NewMessageBean
        // This row is built on every call, and its unread flag and time stay null when sys_message
        // is absent.
        val messageUser = MessageUser()
        messageUser.have_unread = bean.sys_message?.have_unread
        messageUser.time = bean.sys_message?.time
        messageUser.setSysMsg(true)
        list.add(messageUser)
        list.addAll(bean.list)
        return list
    }
}
