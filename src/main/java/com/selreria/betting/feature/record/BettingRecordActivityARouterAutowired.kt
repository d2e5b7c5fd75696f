/*
 * Copies the "arg_betting_record_type" intent extra into the target activity's mRecordType and
 * keeps the existing value when the extra is absent.
 */
package com.selreria.betting.feature.record

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `BettingRecordActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target that is not a BettingRecordActivity makes this cast throw.
        var substitute: BettingRecordActivity = target as BettingRecordActivity

        substitute.mRecordType = substitute.intent.getIntExtra("arg_betting_record_type", substitute.mRecordType)
    }

}
