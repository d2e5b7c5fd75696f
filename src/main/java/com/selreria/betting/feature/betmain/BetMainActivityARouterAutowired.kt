/*
 * ARouter injector that copies three string extras from the intent into BetMainActivity's fields.
 * It also looks up the serialization service.
 */
package com.selreria.betting.feature.betmain

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name
class `BetMainActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as BetMainActivity
        // getStringExtra returns null for a missing extra, so a field's empty default is replaced
        // with null.
        target.mActivityName = target.getIntent().getStringExtra("arg_activity_name")
        target.mJumpTarget = target.getIntent().getStringExtra("arg_jump_target")
        target.mMatchType = target.getIntent().getStringExtra("arg_jump_match_type")
    }

}
