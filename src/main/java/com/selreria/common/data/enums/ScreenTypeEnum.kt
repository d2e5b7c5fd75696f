/*
 * Room screen orientation, with an integer code and a lookup from that code back to the constant.
 */
package com.selreria.common.data.enums

/**
 * 直播间屏幕方向 - 竖版，横版
 */
enum class ScreenTypeEnum(val value:Int) {

    /**
     * 竖版直播间
     */
    PORTRAIT(1),

    /**
     * 横版直播间
     */
    LANDSCAPE(2),

    ;
    fun value() = value

    companion object{
        /**
         * Here 1 gives PORTRAIT, 2 gives LANDSCAPE, and null or any other number, such as 0, gives
         * null. Because the parameter is Int?, this overloads the generated valueOf(String) and
         * does not replace it.
         */
        fun valueOf(value:Int?):ScreenTypeEnum?{
            return when(value){
                1 -> PORTRAIT
                2 -> LANDSCAPE
                else -> null
            }
        }
    }

}
