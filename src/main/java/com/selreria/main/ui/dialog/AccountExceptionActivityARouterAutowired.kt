/*
 * Injects the "arg_content" string extra from the activity's intent into
 * AccountExceptionActivity.msg, falling back to an empty string when the extra is absent.
 */
package com.selreria.main.ui.dialog

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired"
class `AccountExceptionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(o: Any) {
        serializationService =
            ARouter.getInstance().navigation<SerializationService>(SerializationService::class.java)
        // Any object other than AccountExceptionActivity makes this cast throw ClassCastException.
        val substitute = o as AccountExceptionActivity
        substitute.msg = substitute.intent.getStringExtra("arg_content") ?: ""
    }

}
