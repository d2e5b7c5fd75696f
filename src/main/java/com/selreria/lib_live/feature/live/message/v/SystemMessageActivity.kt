/*
 * Screen reached through its ARouter path. It takes the system message string as its title and
 * hosts a SystemMessageFragment in flContent.
 */
package com.selreria.lib_live.feature.live.message.v

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.lib_live.R

/**
 * Desc: 系统消息
 */
@Route(path = "/live/system_message_Activity")
class SystemMessageActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.lib_live_activity_system_message

    override fun initView() {
        setCustomTitle(getString(R.string.lib_live_sys_msg))

        // Skipped when the manager has already restored the list after recreation, so no second
        // copy is added.
        if (supportFragmentManager.findFragmentById(R.id.flContent) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flContent, SystemMessageFragment())
                .commit()
        }
    }
}
