/*
 * Extends Selectable with a price that defaults to 0.0.
 */
package com.selreria.common.data.entitys.live

import com.selreria.common.data.entitys.Selectable

/**
 * @Description:选购价格类
 */
class PriceItem : Selectable() {
    var price: Double = 0.0
}
