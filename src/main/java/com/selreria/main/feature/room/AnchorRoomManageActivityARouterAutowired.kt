/*
 * When ARouter injects an AnchorRoomManageActivity, this copies the parcelable arg_user extra into
 * user; a missing extra sets it to null.
 */
package com.selreria.main.feature.room

import com.alibaba.android.arouter.facade.template.ISyringe
import com.selreria.common.data.entitys.user.User

class `AnchorRoomManageActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as AnchorRoomManageActivity
        substitute.user = substitute.intent.getParcelableExtra<User>("arg_user")
    }
}
