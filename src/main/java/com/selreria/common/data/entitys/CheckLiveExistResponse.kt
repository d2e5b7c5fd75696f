/*
 * Live status: only is_exist == 1 counts as live, and null or any other value does not.
 */
package com.selreria.common.data.entitys

/**
 * is_exist 是否正在直播
 */
class CheckLiveExistResponse {

    var is_exist: Int? = null

    fun isExist(): Boolean {
        return is_exist == 1
    }
}
