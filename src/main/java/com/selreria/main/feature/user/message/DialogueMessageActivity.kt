package com.selreria.main.feature.user.message

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.lib_live.feature.live.message.v.DialogueMessageFragment
import com.selreria.main.R

/**
 * Describe：私信对话
 */
@Route(path = "/main/dialogue_message_activity")
class DialogueMessageActivity : BaseActivity() {

    // Filled from the intent extras by the ARouter injector
    @JvmField
    var showId: String = ""

    @JvmField
    var title: String = ""

    override fun layoutId(): Int = R.layout.main_activity_dialogue_message

    /**
     * showId and title must already be injected from the intent. The fragment receives showId when
     * it is constructed; rebuilt, the manager restores the one it had.
     */
    override fun initView() {
        setCustomTitle(title)
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container,
                            DialogueMessageFragment(showId))
                    .commit()
        }
    }
}
