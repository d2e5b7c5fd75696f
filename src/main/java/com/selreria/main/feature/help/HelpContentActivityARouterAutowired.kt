/*
 * When ARouter injects a HelpContentActivity, this copies its two string extras into the fields. A
 * target that isn't a HelpContentActivity, null included, makes the cast throw.
 */
package com.selreria.main.feature.help

import com.alibaba.android.arouter.facade.template.ISyringe

class `HelpContentActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as HelpContentActivity
        // A missing extra keeps the field's "" default.
        substitute.content = substitute.intent.getStringExtra("arg_content") ?: substitute.content
        substitute.title = substitute.intent.getStringExtra("arg_title") ?: substitute.title
    }
}
