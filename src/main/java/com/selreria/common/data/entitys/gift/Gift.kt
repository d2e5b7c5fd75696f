/*
 * Mutable gift record with nullable fields that start null; price is a Double and duration a
 * Float, while flags such as is_guard and is_hot are kept as strings.
 */
package com.selreria.common.data.entitys.gift

class Gift {
    var id          : String?   = null
    var type        : String?   = null
    var is_guard    : String?   = null
    var is_hot      : String?   = null
    var name        : String?   = null
    var price       : Double?   = null
    var icon_uri    : String?   = null
    var animation_type: String? = null
    var animation_url: String?  = null
    var duration    : Float?   = null

    // 非网路数据，ui效果所需参数
    var isSelected = false
}
