/*
 * Copies the "arg_from" intent extra into InviteActivity.from when ARouter injects that activity.
 * A missing extra makes from null rather than leaving its empty default.
 */
package com.selreria.main.feature.invite

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this injector by its class name
class `InviteActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        val substitute = target
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other type is passed in.
        substitute as InviteActivity
        substitute.from = substitute.intent.getStringExtra("arg_from")
    }
}
