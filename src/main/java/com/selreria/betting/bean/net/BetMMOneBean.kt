/*
 * Groups bet limits under keys 1 to 4: the first three map string keys to a BetMinMaxBean, and the
 * fourth holds a single one.
 */
package com.selreria.betting.bean.net

/**
 * Only `4` has no default, so every construction must supply it.
 */
data class BetMMOneBean(
    val `1`: MutableMap<String, BetMinMaxBean> = mutableMapOf<String, BetMinMaxBean>(),
    val `2`: MutableMap<String, BetMinMaxBean> = mutableMapOf<String, BetMinMaxBean>(),
    val `3`: MutableMap<String, BetMinMaxBean> = mutableMapOf<String, BetMinMaxBean>(),
    val `4`: BetMinMaxBean,
)
