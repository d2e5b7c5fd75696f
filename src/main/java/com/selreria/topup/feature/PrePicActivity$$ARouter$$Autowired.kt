/*
 * Autowired injector for PrePicActivity that fills picUrl from the launching intent's
 * "arg_pic_url" extra.
 */
package com.selreria.topup.feature

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PrePicActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws if target is another type, and the !! throws on null; a missing extra
        // sets picUrl to null, replacing its default.
        val substitute =
            target as PrePicActivity?
        substitute!!.picUrl =
            substitute.intent.getStringExtra("arg_pic_url")
    }
}
