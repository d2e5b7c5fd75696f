/*
 * Copies the "arg_highlight" int extra from the launching intent into MainActivity.highlight when
 * ARouter injects the activity, keeping the field's current value if the extra is absent.
 */
package com.selreria.main.feature.main

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MainActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as MainActivity
    substitute.highlight = substitute.getIntent().getIntExtra("arg_highlight", substitute.highlight)
  }
}
