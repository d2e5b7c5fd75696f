/*
 * Copies the launching intent's string extras into ThirdGameRecordListActivity's public fields
 * when ARouter injects it; a missing extra leaves its field null.
 */
package com.selreria.betting.feature.record.third_game

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

@Suppress("UNCHECKED_CAST",
    "UNUSED_PARAMETER"
)
public class `ThirdGameRecordListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if inject receives any other type.
    target as ThirdGameRecordListActivity
    target.mTitle = target.intent.getStringExtra("arg_title")
    target.mPlatform = target.intent.getStringExtra("arg_game_platform")
    target.mDate = target.intent.getStringExtra("arg_date")
  }
}
