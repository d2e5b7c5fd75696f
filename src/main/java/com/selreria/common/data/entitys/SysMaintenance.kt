package com.selreria.common.data.entitys

import androidx.annotation.Keep
import com.selreria.common.data.entitys.config.Customer

/**
 * 系统维护
 */
@Keep
class SysMaintenance {

    // "maintain_describe": "content",
    var maintain_describe: String? = null

    // "customer": {
    //        "isOpen": true,
    //        "link": "http"
    //    }
    var customer: Customer? = null
}
