/*
 * Fills LoginActivity's enterType, loginType and from fields from the intent that launched it, as
 * the ARouter injection step for its @Autowired fields.
 */
package com.selreria.main.feature.account.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast is unchecked, so the target must be a LoginActivity.
        val substitute = target as LoginActivity
        // The field's current value is the default, so a missing extra keeps the activity's own
        // value of 0.
        substitute.enterType = substitute.intent.getIntExtra("arg_enter_type", substitute.enterType)
        substitute.loginType = substitute.intent.getIntExtra("arg_login_type", substitute.loginType)
        // A missing extra gives null here, which replaces the empty-string default.
        substitute.from = substitute.intent.getStringExtra("arg_from")
    }
}
