/*
 * Holds GameTitleBean entries under an optional title and a tag.
 */
package com.selreria.betting.bean.ui

data class GameGroupBean(
    var title: String? = null,
    var groupTag: String = "",
    var gameList: MutableList<GameTitleBean> = mutableListOf(),
)
