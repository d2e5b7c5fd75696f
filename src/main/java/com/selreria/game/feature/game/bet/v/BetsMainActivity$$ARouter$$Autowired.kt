package com.selreria.game.feature.game.bet.v

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * Hand-written injector for BetsMainActivity (the build runs no Autowired processor): a missing
 * extra leaves gameType as "".
 */
class `BetsMainActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as BetsMainActivity
        substitute.gameType = substitute.intent.getStringExtra("arg_game_type") ?: ""
    }
}
