/*
 * Implementers get one call with no arguments, so no dialog or result data is passed back.
 */
package com.selreria.common.interfaces

/**
 * Title:弹窗按钮点击回调接口
 */
interface DialogCallback {
    fun onConfirmClick();
}
