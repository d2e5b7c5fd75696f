/*
 * Holds a score text paired with its title for display.
 */
package com.selreria.betting.bean.ui

data class ScoreItemBean(
        var score: String = "",
        var title: String = ""
)
