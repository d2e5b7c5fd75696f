/*
 * Bundles three ScoreHABean pairs, the string st and the string list subs, all defaulting to empty
 * values.
 */
package com.selreria.betting.bean.net

data class ScoreInfoBean(
    val fs: ScoreHABean = ScoreHABean(),
    val hs: ScoreHABean = ScoreHABean(),
    val gs: ScoreHABean = ScoreHABean(),
    val st: String = "",
    val subs: List<String> = arrayListOf(),
)
