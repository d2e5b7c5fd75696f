/*
 * Hosts a LatestAwardsFragment in flFragment. The fragment is added only when none is present, so
 * a restored one is not duplicated.
 */
package com.selreria.game.feature.game.award

import com.selreria.common.base.BaseActivity
import com.selreria.game.R

class LatestAwardActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.game_activity_award
    }

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.flFragment) != null) return
        supportFragmentManager.beginTransaction()
            .add(R.id.flFragment, LatestAwardsFragment())
            .commit()
    }
}
