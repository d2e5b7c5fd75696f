/*
 * Callbacks from a BarrageView to its scheduler: track release, then animation end.
 */
package com.selreria.lib_live.ui.component.barrage

interface OnBarrageListener {
    fun onCanNext(i: Int)
    fun onAnimEnd()
}
