/*
 * Fills RegisterSettingPwdActivity's phone and verify-code fields from the launching intent's
 * arg_phone and arg_verify_code extras. A missing extra replaces the empty default with null,
 * because getStringExtra returns null in that case.
 */
package com.selreria.main.feature.account.register

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RegisterSettingPwdActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as RegisterSettingPwdActivity
        substitute.mPhone =
            substitute.intent.getStringExtra("arg_phone")
        substitute.mVerifyCode =
            substitute.intent.getStringExtra("arg_verify_code")
    }
}
