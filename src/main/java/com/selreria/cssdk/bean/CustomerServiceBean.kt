package com.selreria.cssdk.bean

/**
 * The customer service assigned to the visitor (notice, cu_notice and getswitch); content is its
 * greeting.
 */
class CustomerServiceBean {
    var service_id: String = "0" //客服id
    var nick_name: String? = null
    var avatar: String? = null
    var content: String? = null
}
