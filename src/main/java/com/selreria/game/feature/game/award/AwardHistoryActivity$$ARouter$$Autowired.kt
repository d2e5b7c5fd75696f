/*
 * Injects AwardHistoryActivity.gameType from the launching intent's "arg_game_type" string extra,
 * falling back to an empty string when the extra is absent.
 */
package com.selreria.game.feature.game.award

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AwardHistoryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException here.
        target as AwardHistoryActivity
        target.gameType = target.intent.getStringExtra("arg_game_type") ?: ""
    }

}
