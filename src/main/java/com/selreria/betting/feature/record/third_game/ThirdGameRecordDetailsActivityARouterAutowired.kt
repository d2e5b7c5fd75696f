/*
 * Fills ThirdGameRecordDetailsActivity.mData from its launching Intent. inject also fetches the
 * SerializationService from ARouter and keeps it in a field.
 */
package com.selreria.betting.feature.record.third_game

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.data.entitys.record.ThirdGameRecord

// ARouter looks this class up by the name "<target>$$ARouter$$Autowired"
class `ThirdGameRecordDetailsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  /**
   * A target that is not a ThirdGameRecordDetailsActivity makes the cast throw ClassCastException.
   */
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ThirdGameRecordDetailsActivity
    // The sender must put the record under this exact key; if the key is missing, mData is left
    // null.
    substitute.mData = substitute.intent.getParcelableExtra<ThirdGameRecord>("arg_third_game_record")
  }
}
