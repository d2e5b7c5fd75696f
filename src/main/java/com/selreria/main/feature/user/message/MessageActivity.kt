/*
 * Shows the message list in a MessageFragment and routes a tapped row. An empty show_id opens
 * system messages, and any other value opens a dialogue with that user.
 */
package com.selreria.main.feature.user.message

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.entitys.user.User
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.feature.live.message.v.MessageFragment
import com.selreria.main.R

/**
 * Describe：消息列表
 */
@Route(path = "/main/message_activity")
class MessageActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.main_activity_message

    override fun initView() {
        setCustomTitle(getString(R.string.lib_live_message))
        // The handler is built once, so a new fragment and a restored one run the same routing.
        val onItemClick = { item: User, _: Int ->
            if (item.show_id.isEmpty()) {
                AppRouter.routeSystemMessageActivity()
            } else {
                AppRouter.routeDialogueMessageActivity(
                        item.nickname ?: "", item.show_id)
            }
        }
        // Rebuilt, the manager restores the list, which takes its click again.
        val restored = supportFragmentManager.findFragmentById(R.id.container) as MessageFragment?
        if (restored != null) restored.onItemClick = onItemClick
        else supportFragmentManager.beginTransaction()
                .add(R.id.container, MessageFragment(mStyle = 1, onItemClick = onItemClick))
                .commit()
    }
}
