/*
 * Holds the argument key RankFragment uses to pass its back-button flag.
 */
@file:JvmName("RankFragmentKt")

package com.selreria.main.feature.rank

const val KEY_BACK_ENABLE = "key_back_enable"
