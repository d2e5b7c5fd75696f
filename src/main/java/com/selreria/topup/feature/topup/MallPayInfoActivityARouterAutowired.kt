/*
 * Copies three string extras from the launching intent into MallPayInfoActivity's public fields. A
 * missing extra sets its field to null, which the activity handles through orEmpty, the remark
 * null check and the try around the URL.
 */
package com.selreria.topup.feature.topup

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MallPayInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than MallPayInfoActivity fails this cast with ClassCastException.
        val substitute = target as MallPayInfoActivity
        substitute.mTitle = substitute.intent.getStringExtra("arg_title")
        substitute.mRemark = substitute.intent.getStringExtra("arg_remark")
        substitute.mPayUrl = substitute.intent.getStringExtra("arg_pay_url")
    }
}
