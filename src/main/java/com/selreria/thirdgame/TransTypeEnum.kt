/*
 * Score transfer directions, each paired with an integer code returned by value().
 */
package com.selreria.thirdgame

/**
 * Describe: 上下分
 */
enum class TransTypeEnum(private val value: Int) {
    /**
     * 上分
     */
    SCORE_UP(1),

    /**
     * 下分
     */
    SCORE_DOWN(2);

    fun value(): Int = value
}
