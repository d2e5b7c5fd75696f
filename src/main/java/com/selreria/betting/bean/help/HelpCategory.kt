/*
 * Holds a help category's id and name, which outside code can read but only this class can assign.
 */
package com.selreria.betting.bean.help

class HelpCategory {

    /**
     * 分类id
     */
    var id: String? = null
        private set

    /**
     * 分类名称
     */
    var category_name: String? = null
        private set

}
