/*
 * Injects intent extras into GameSearchActivity for ARouter. inject casts its argument to
 * GameSearchActivity and copies the arg_activity_name extra into mActivityName. If the extra is
 * absent, the field keeps its existing value.
 */
package com.selreria.betting.feature.gamecenter

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GameSearchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val target: GameSearchActivity = `object` as GameSearchActivity
        target.mActivityName = target.intent.getStringExtra("arg_activity_name") ?: target.mActivityName
    }
}
