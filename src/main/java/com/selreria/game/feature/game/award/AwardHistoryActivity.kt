/*
 * Routed screen at "/game/award_history_activity" that titles itself from a string resource and
 * hosts an AwardHistoryFragment in flFragment. The fragment is built with the injected game type
 * and the light style.
 */
package com.selreria.game.feature.game.award

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.common.base.BaseActivity
import com.selreria.game.R

@Route(path = "/game/award_history_activity")
class AwardHistoryActivity : BaseActivity() {

    /**
     * JvmField exposes a plain public field that the generated injector assigns directly. The
     * value stays empty when nothing is injected.
     */
    @JvmField
    @Autowired(name = "arg_game_type")
    var gameType: String = ""

    override fun layoutId(): Int {
        return R.layout.game_activity_prize_history
    }

    override fun initView() {
        val uuid: String = getString(R.string.game_history_award)
        setCustomTitle(uuid)
        // A rebuilt screen keeps the list the fragment manager restored.
        if (supportFragmentManager.findFragmentById(R.id.flFragment) != null) return
        // Passing false selects the light style, which gives the list a white background.
        val prizeFragment = AwardHistoryFragment(gameType, false)
        supportFragmentManager.beginTransaction()
            .add(R.id.flFragment, prizeFragment)
            .commit()
    }
}
