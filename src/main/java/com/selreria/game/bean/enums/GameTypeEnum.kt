/*
 * Pairs each game type with its lowercase identifier and can take the game type prefix out of an
 * underscore-joined key.
 */
package com.selreria.game.bean.enums

enum class GameTypeEnum(private val value:String){
    KUSAI_SAN("kuaisan"),
    LIU_HE_CAI("liuhecai"),
    SHI_SHI_CAI("shishicai"),
    SAI_CHE("saiche"),
    SHI_YI_XUAN_WU("shiyixuanwu"),
    KUAI_LE_SHI_FEN("kuaileshifen"),
    XING_YUN_NONG_CHANG("xingyunnongchang"),
    YU_XIA_XIE("yuxiaxie"),
    SONIC4D("sonic4d"),
    TOUBAO("toubao"),
    SAN_QIU("sanqiu");

    fun value(): String {
        return value
    }

    companion object {
        // The game type is the part of the key before the first "_"
        fun getGameTypeValue(key:String?): String? {
            // Returns the text before the first underscore, or the whole key if it has none; for
            // example "kuaisan_1" gives "kuaisan". The result is not checked against the enum
            // values.
            if(key != null){
                val list = key.split("_")
                return list.getOrNull(0)
            }
            return null
        }
    }
}
