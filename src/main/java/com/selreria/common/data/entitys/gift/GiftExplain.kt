package com.selreria.common.data.entitys.gift

/**
 * Rich text (HTML) that explains the gifts.
 */
class GiftExplain {
    var content: String = ""
}
