/*
 * Receives the clicked element and its index, with T setting the element type.
 */
package com.selreria.common.interfaces

/**
 * Title:列表条目点击事件
 */
interface OnListItemClickListener<T> {
    fun onItemClick(bean:T, position: Int)
}
