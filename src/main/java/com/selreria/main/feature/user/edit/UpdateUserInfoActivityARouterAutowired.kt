/*
 * Copies two extras from the intent that started an UpdateUserInfoActivity into its field and
 * contact properties; a missing extra leaves that property null.
 */
package com.selreria.main.feature.user.edit

import com.alibaba.android.arouter.facade.template.ISyringe
import com.selreria.common.data.entitys.user.Contact

class `UpdateUserInfoActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        // The cast throws ClassCastException if the target is any other object.
        val substitute = target as UpdateUserInfoActivity
        substitute.field = substitute.intent.getStringExtra("arg_user_field")
        substitute.contact = substitute.intent.getParcelableExtra<Contact>("arg_contact")
    }
}
