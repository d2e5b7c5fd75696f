/*
 * Holds a mutable list of subtitle strings, empty by default.
 */
package com.selreria.betting.bean.ui

data class GameSubTitleBean(val titleList: MutableList<String> = mutableListOf())
