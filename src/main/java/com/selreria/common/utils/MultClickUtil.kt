/*
 * Debounces clicks with one timestamp shared by all callers; a call within delay ms of the last
 * accepted call returns true.
 */
package com.selreria.common.utils

object MultClickUtil {

    private var firstClickTime: Long = 0;
    fun isInDelay(delay: Int): Boolean {
        var isInDelay: Boolean = false;
        var curTime = System.currentTimeMillis()
        if (curTime - firstClickTime < delay) {
            isInDelay = true;
        } else {
            firstClickTime = curTime;
        }
        return isInDelay
    }
}
