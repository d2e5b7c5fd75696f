/*
 * Duration in milliseconds of each new gift row's slide-in.
 */
package com.selreria.lib_live.ui.component.gift

const val APPEARING_DURATION = 200L
