/*
 * Maps a date to a zodiac animal label. The lunar year comes from LauarUtil and is used as an
 * index into twelve labels fetched from GameSession.
 */
package com.selreria.game.itemview.bet.result

import com.selreria.game.staticvar.GameSession
import java.util.Date

class Lauar {
    companion object {
        // 数组中字符串的顺序是按地支顺序排列。 Read on each use, so labels follow the loaded config.
        val shu get() = GameSession.getLang("temashengxiao_shu")
        val niu get() = GameSession.getLang("temashengxiao_niu")
        val hu get() = GameSession.getLang("temashengxiao_hu")
        val tu get() = GameSession.getLang("temashengxiao_tu")
        val long get() = GameSession.getLang("temashengxiao_long")
        val she get() = GameSession.getLang("temashengxiao_she")
        val ma get() = GameSession.getLang("temashengxiao_ma")
        val yang get() = GameSession.getLang("temashengxiao_yang")
        val hou get() = GameSession.getLang("temashengxiao_hou")
        val ji get() = GameSession.getLang("temashengxiao_ji")
        val gou get() = GameSession.getLang("temashengxiao_gou")
        val zhu get() = GameSession.getLang("temashengxiao_zhu")
        /**
         * The index order of this array is what getAnimals depends on. Reordering it changes which
         * label every year maps to.
         */
        private val Animals get() = arrayOf(shu, niu, hu, tu, long, she, ma, yang, hou, ji, gou, zhu)

        fun getOldYear(objDate: Date): Int {
            return LauarUtil.getLunarYear(objDate)
        }

        // 根据Date返回生肖
        fun getAnimals(objDate: Date): String {
            // Example: lunar year 2020 gives (2020-4) % 12 = 0, which is shu. 2021 gives 1, which
            // is niu, and 2031 gives 11, which is zhu.
            val indexOfAni = (getOldYear(objDate)-4) % 12;
            return Animals[indexOfAni];
        }
    }


}
