/*
 * Injects the routing extra into MyLiveRoomManageActivity by reading the int extra
 * "arg_manage_type" into its type field.
 */
package com.selreria.main.feature.space.v.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyLiveRoomManageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java)
        val substitute = target as MyLiveRoomManageActivity

        // When the extra is absent, type keeps its current value, which is 0 from the field
        // initializer.
        substitute.type = substitute.getIntent().getIntExtra("arg_manage_type", substitute.type)
    }
}
