/*
 * Copies the order id and date from the launching intent into the activity's fields. The target
 * must be a BetsRecordsDetailsActivity, or the cast throws.
 */
package com.selreria.game.feature.game.record

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `BetsRecordsDetailsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as BetsRecordsDetailsActivity
    // A missing extra sets the field to null.
    substitute.order_id = substitute.intent.getStringExtra("arg_order_id")
    substitute.date = substitute.intent.getStringExtra("arg_date")
  }
}
