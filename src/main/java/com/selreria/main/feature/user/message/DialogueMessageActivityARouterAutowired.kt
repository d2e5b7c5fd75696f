/*
 * Fills DialogueMessageActivity's showId and title from the arg_show_id and arg_title intent
 * extras. A missing extra becomes an empty string, so neither field is null after injection.
 */
package com.selreria.main.feature.user.message

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `DialogueMessageActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // If the target is any other type, this cast throws ClassCastException.
    val substitute = target as DialogueMessageActivity
    substitute.showId = substitute.intent.getStringExtra("arg_show_id") ?: ""
    substitute.title = substitute.intent.getStringExtra("arg_title") ?: ""
  }
}
