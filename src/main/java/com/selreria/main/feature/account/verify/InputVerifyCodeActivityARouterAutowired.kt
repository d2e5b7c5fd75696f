/*
 * Copies the launch intent's extras into the fields of InputVerifyCodeActivity. String extras are
 * assigned only when present, so missing ones leave the fields as "". Missing int and long extras
 * fall back to the field's current value.
 */
package com.selreria.main.feature.account.verify

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `InputVerifyCodeActivity$$ARouter$$Autowired`: ISyringe {
  private var serializationService: SerializationService? = null

  public override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any target that is not an InputVerifyCodeActivity makes this cast throw ClassCastException.
    val substitute: InputVerifyCodeActivity = target as InputVerifyCodeActivity
    val parameter = substitute.intent.getStringExtra("arg_phone")
    if (null != parameter) {
      substitute.phone = substitute.intent.getStringExtra("arg_phone")!!
    }
    val parameter1 = substitute.intent.getStringExtra("arg_country_code")
    if (null != parameter1) {
      substitute.countryCode = substitute.intent.getStringExtra("arg_country_code")!!
    }
    // Without these extras, the type stays 0 and countDown stays 0L unless the fields were set
    // earlier.
    substitute.verifyCodeType = substitute.intent.getIntExtra("arg_verify_code_type", substitute.verifyCodeType)
    substitute.countDown = substitute.intent.getLongExtra("arg_count_down", substitute.countDown)
  }
}
