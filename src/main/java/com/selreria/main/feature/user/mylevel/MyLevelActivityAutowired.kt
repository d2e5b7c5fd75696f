/*
 * Fills MyLevelActivity.from from the "arg_from" intent extra when ARouter injects the activity.
 * It also looks up ARouter's SerializationService.
 */
package com.selreria.main.feature.user.mylevel

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyLevelActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute =
            target as MyLevelActivity
        // getStringExtra returns null when the extra is absent, replacing the "" default.
        substitute.from = substitute.intent.getStringExtra("arg_from")
    }

}
