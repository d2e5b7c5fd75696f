/*
 * Copies the arg_from intent extra into the activity's from field when injected; the target must
 * be an InviteStatisticsActivity or the cast throws.
 */
package com.selreria.main.feature.invite

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `InviteStatisticsActivity$$ARouter$$Autowired` : ISyringe {
   private var serializationService: SerializationService? = null

   override fun inject(target: Any?) {
      this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java);
      val substitute = target as InviteStatisticsActivity
      val intent = substitute.intent
      substitute.from = intent.getStringExtra("arg_from")
   }
}
