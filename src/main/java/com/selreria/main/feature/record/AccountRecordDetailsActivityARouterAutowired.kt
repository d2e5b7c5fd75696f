/*
 * Copies the AccountRecord Parcelable stored under the "arg_account_record" intent extra into the
 * record field of AccountRecordDetailsActivity, leaving it null when the extra is absent.
 */
package com.selreria.main.feature.record

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.data.entitys.record.AccountRecord

class `AccountRecordDetailsActivity$$ARouter$$Autowired`: ISyringe{
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // This unchecked cast throws ClassCastException for any target that is not an
        // AccountRecordDetailsActivity.
        val targetActivity = target as AccountRecordDetailsActivity
        targetActivity.record = targetActivity.intent.getParcelableExtra<AccountRecord>("arg_account_record")
    }
}
