/*
 * Supplies DiffUtil with a comparison of two snapshots of a mixed-type chat list, so the adapter
 * can update only the rows that differ.
 */
package com.selreria.lib_live.feature.live.room

import androidx.recyclerview.widget.DiffUtil
import com.selreria.common.data.entitys.ws.ChatMessage

class ChatDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>,
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Identity is by runtime class alone, so any two ChatMessage rows count as the same item and
     * are told apart only by areContentsTheSame below.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].javaClass == newList[newItemPosition].javaClass

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is ChatMessage && newItem is ChatMessage) {
            // Chat rows are compared by show_id and by the whole message.
            oldItem.content?.show_id == newItem.content?.show_id && oldItem == newItem
        } else {
            oldItem == newItem
        }
    }

}
