/*
 * Injects routed arguments into OfflineTopupInfoActivity by reading the parcelable TopUpTunnel
 * stored under "arg_offline_topup_info" into its mInfo field.
 */
package com.selreria.topup.feature.topup

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.topup.entity.TopUpTunnel

// ARouter looks this injector up by the "<activity>$$ARouter$$Autowired" class name
class `OfflineTopupInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * The cast throws for any other target type; a missing extra leaves mInfo null.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as OfflineTopupInfoActivity
        target.mInfo = target.intent.getParcelableExtra<TopUpTunnel>("arg_offline_topup_info")
    }
}
