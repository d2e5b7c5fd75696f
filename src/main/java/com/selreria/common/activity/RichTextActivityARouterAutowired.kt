/*
 * When ARouter injects the target, this copies the intent string extras arg_title, arg_content and
 * arg_from into the matching RichTextActivity fields. A field keeps its current value when its
 * extra is missing.
 */
package com.selreria.common.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RichTextActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject receives any other type.
        val substitute = target as RichTextActivity
        // For example, with no arg_title extra, title stays "" from its initializer.
        substitute.title = if (null != substitute.intent.getStringExtra("arg_title")) {
            substitute.intent.getStringExtra("arg_title")!!
        } else {
            substitute.title
        }
        substitute.content = if (null != substitute.intent.getStringExtra("arg_content")) {
            substitute.intent.getStringExtra("arg_content")!!
        } else {
            substitute.content
        }
        substitute.from = if (null != substitute.intent.getStringExtra("arg_from")) {
            substitute.intent.getStringExtra("arg_from")!!
        } else {
            substitute.from
        }
    }
}
