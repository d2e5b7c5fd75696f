/*
 * Pairs each bet type with the lowercase string identifier that value() returns; the Chinese
 * comment above each constant names the play it stands for.
 */
package com.selreria.game.bean.enums

enum class BetTypeEnum(private val value:String){
    //怪诞/二、三军
    SAN_JUN("sanjun"),

    //怪诞/三军
    SANJUN_REAL("sanjun-real"),

    //定位全位
    QUAN_WEI("quanwei"),

    //定位总和
    ZONG_HE("zonghe"),

    //定位短牌
    DUAN_PAI("duanpai"),

    //特码两面
    TE_MA_LIANG_MIAN("temaliangmian"),

    //特码生肖
    TE_MA_SHENG_XIAO("temashengxiao"),

    //色波
    TE_MA_SE_BO("temasebo"),

    //冠军/定位单码
    GUAN_JUN_DAN_MA("guanjundanma"),

    //冠亚和
    GUAN_YA_HE("guanyahe"),

    //冠军/两面
    GUAN_JUN_LIANG_MIAN("guanjunliangmian"),

    //1龙2虎
    DI_YI_QIU_VS_DI_WU_QIU("diyiqiuvsdiwuqiu"),

    //1-5中一
    QUAN_WU_ZHONG_YI("quanwuzhongyi"),

    //1-8球两面
    DI_BA_QIU_LIANG_MIAN("dibaqiuliangmian"),

    //第一球两面
    DI_YI_QIU_LIANG_MIAN("diyiqiuliangmian");

    /**
     * Returns the raw identifier; SANJUN_REAL gives "sanjun-real", the only one with a hyphen.
     */
    fun value(): String {
        return value
    }
}
