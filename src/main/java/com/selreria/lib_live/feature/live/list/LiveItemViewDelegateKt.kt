/*
 * Declares ITEM_ID_LIVE, the id LiveItemViewDelegate reports for every row.
 */
@file:JvmName("LiveItemViewDelegateKt")

package com.selreria.lib_live.feature.live.list

const val ITEM_ID_LIVE = 1L
