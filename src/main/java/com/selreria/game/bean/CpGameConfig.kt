/*
 * Holds a game's order settings, supported list, and language and icon maps; private setters keep
 * these values read-only outside the class.
 */
package com.selreria.game.bean

import com.selreria.common.data.entitys.game.OrderSetting

class CpGameConfig {
    var bet: OrderSetting? = null
        private set
    var support: List<String>? = null
        private set
    var lang: Map<String, String>? = null
        private set
    var icon: Map<String, String>? = null
        private set

}
