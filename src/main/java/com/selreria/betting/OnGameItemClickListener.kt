package com.selreria.betting

/**
 * Click callback that passes the clicked item of type T and its position.
 */
interface OnGameItemClickListener<T> {
    fun onItemClick(bean: T, position: Int)
}
