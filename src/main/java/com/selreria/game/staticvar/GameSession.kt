/*
 * Keeps the process-wide game configuration and derives the shengXiaos label table from it.
 * Assigning cpGameConfig is the only thing that rebuilds the table, and it does so through getLang
 * on the config it just stored. Callers read labels through getLang, which yields "" when the
 * config or key is absent. Icon keys go through getIcon, which yields null in the same cases.
 */
package com.selreria.game.staticvar

import com.selreria.game.bean.CpGameConfig

/**
 * As an object, this holds one shared state for the whole process. shengXiaos stays an empty list
 * until cpGameConfig is first assigned, so indexing rows before that fails. Later changes inside
 * the config's lang data are not picked up until cpGameConfig is assigned again.
 */
object GameSession {

    // 游戏配置
    var cpGameConfig: CpGameConfig? = null
        get() = field
        set(value) {
            // The field must be stored before the table is built, because each getLang call below
            // reads cpGameConfig back through this property. If the two steps were swapped, the
            // labels would come from the previous config, or be all "" on the first assignment.
            // Assigning null still rebuilds the table, giving 12 rows of "".
            field = value
            // Builds 12 rows of the 12 temashengxiao_ labels. Each row is the previous row rotated
            // right by one, so row k at index i holds row 0's label at (i - k) mod 12. For
            // example, row 2 index 0 is row 0 index 10, "temashengxiao_zhu". Row 11 index 0 is row
            // 0 index 1, "temashengxiao_hou". A fresh list replaces the old one on every
            // assignment.
            shengXiaos = arrayListOf(
                arrayOf(
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou")
                ),
                arrayOf(
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu")
                ),
                arrayOf(
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu")
                ),
                arrayOf(
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu")
                ),
                arrayOf(
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu")
                ),
                arrayOf(
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu")
                ),
                arrayOf(
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long")
                ),
                arrayOf(
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she")
                ),
                arrayOf(
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma")
                ),
                arrayOf(
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang")
                ),
                arrayOf(
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji"),
                    getLang("temashengxiao_hou")
                ),
                arrayOf(
                    getLang("temashengxiao_hou"),
                    getLang("temashengxiao_yang"),
                    getLang("temashengxiao_ma"),
                    getLang("temashengxiao_she"),
                    getLang("temashengxiao_long"),
                    getLang("temashengxiao_tu"),
                    getLang("temashengxiao_hu"),
                    getLang("temashengxiao_niu"),
                    getLang("temashengxiao_shu"),
                    getLang("temashengxiao_zhu"),
                    getLang("temashengxiao_gou"),
                    getLang("temashengxiao_ji")
                )
            )
        }

    // 动态话的语种
    fun getLang(key: String): String = cpGameConfig?.lang?.get(key) ?: ""

    // 动态话的图片资源
    fun getIcon(key: String): String? = cpGameConfig?.icon?.get(key)

    // 生肖
    var shengXiaos: List<Array<String>> = emptyList()

}
