package com.selreria.betting

/**
 * Click callbacks: a "more" tap passes only the match id, and an odds tap passes the item.
 */
interface OnMainItemClickListener<T> {
    fun onMoreItemClick(matchId: String)
    fun onOddItemClick(bean: T)
}
