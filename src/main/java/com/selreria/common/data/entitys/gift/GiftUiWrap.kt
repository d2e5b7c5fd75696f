/*
 * Groups a view with optional gift content, an optional coroutine Job, and a count that starts at
 * zero.
 */
package com.selreria.common.data.entitys.gift

import android.view.View
import com.selreria.common.data.entitys.ws.GiftMessage
import kotlinx.coroutines.Job

data class GiftUiWrap (
    var view:View,
    var giftContent: GiftMessage.GiftContent?,
    var job: Job?,
    var count:Int = 0
)
