/*
 * When ARouter injects a BrowserActivity, this copies the arg_url, arg_title and arg_from extras
 * into its fields; a missing extra leaves the field null.
 */
package com.selreria.main.feature.browser

import com.alibaba.android.arouter.facade.template.ISyringe

class `BrowserActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as BrowserActivity
        substitute.url = substitute.intent.getStringExtra("arg_url")
        substitute.title = substitute.intent.getStringExtra("arg_title")
        substitute.from = substitute.intent.getStringExtra("arg_from")
    }
}
