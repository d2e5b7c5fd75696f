/*
 * Copies the Parcelable "arg_live_category" intent extra into LiveListActivity.liveCategory. A
 * missing extra leaves it null, which initView treats as no category.
 */
package com.selreria.lib_live.feature.live.list

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.data.entitys.live.LiveCategory

// ARouter finds this injector by its class name
class `LiveListActivity$$ARouter$$Autowired` : ISyringe  {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java) 
        // Any target that is not a LiveListActivity makes this cast throw ClassCastException.
        val substitute = target as LiveListActivity
        substitute.liveCategory = substitute.intent.getParcelableExtra<LiveCategory?>("arg_live_category")
    }
}
