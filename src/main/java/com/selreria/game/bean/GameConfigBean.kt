/*
 * Holds a game config plus language and icon maps; both maps start empty, and the getters return
 * those same instances as read-only Maps.
 */
package com.selreria.game.bean

class GameConfigBean {
    var game: CpGameConfig? = null
        private set

    private val lang: Map<String, String> = LinkedHashMap()

    private val icon: Map<String, String> = LinkedHashMap()

    fun getLang(): Map<String, String> {
        return lang
    }

    fun getIcon(): Map<String, String> {
        return icon
    }
}
