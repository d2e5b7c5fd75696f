/*
 * Fills a ForgetPwdSettingPwdActivity's phone, verification code and country code from the intent
 * extras arg_phone, arg_verify_code and arg_country_code. inject casts its argument, so passing
 * any other object throws ClassCastException.
 */
package com.selreria.main.feature.account.forgetpwd

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ForgetPwdSettingPwdActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: ForgetPwdSettingPwdActivity = `object` as ForgetPwdSettingPwdActivity
        // An absent extra leaves the field at its current value, which is an empty string by
        // default.
        substitute.mPhone = substitute.intent.getStringExtra("arg_phone") ?: substitute.mPhone
        substitute.mVerifyCode =
            substitute.intent.getStringExtra("arg_verify_code") ?: substitute.mVerifyCode
        substitute.countryCode =
            substitute.intent.getStringExtra("arg_country_code") ?: substitute.countryCode
    }

}
