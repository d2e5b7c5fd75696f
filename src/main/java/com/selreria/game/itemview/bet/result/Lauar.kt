package com.selreria.game.itemview.bet.result

import com.selreria.game.staticvar.GameSession
import java.util.Date

class Lauar {
    companion object {
        // 数组中字符串的顺序是按地支顺序排列。
        val shu = GameSession.getLang("temashengxiao_shu")
        val niu = GameSession.getLang("temashengxiao_niu")
        val hu = GameSession.getLang("temashengxiao_hu")
        val tu = GameSession.getLang("temashengxiao_tu")
        val long = GameSession.getLang("temashengxiao_long")
        val she = GameSession.getLang("temashengxiao_she")
        val ma = GameSession.getLang("temashengxiao_ma")
        val yang = GameSession.getLang("temashengxiao_yang")
        val hou = GameSession.getLang("temashengxiao_hou")
        val ji = GameSession.getLang("temashengxiao_ji")
        val gou = GameSession.getLang("temashengxiao_gou")
        val zhu = GameSession.getLang("temashengxiao_zhu")
        private val Animals = arrayOf(shu, niu, hu, tu, long, she, ma, yang, hou, ji, gou, zhu)

        fun getOldYear(objDate: Date): Int {
            return LauarUtil.getLunarYear(objDate)
        }

        // 根据Date返回生肖
        fun getAnimals(objDate: Date): String {
            // For example, lunar year 2024 gives (2024-4) % 12 = 4, which selects long. A lunar
            // year below 4 gives a negative index and throws.
            val indexOfAni = (getOldYear(objDate)-4) % 12;
            return Animals[indexOfAni];
        }
    }


}
