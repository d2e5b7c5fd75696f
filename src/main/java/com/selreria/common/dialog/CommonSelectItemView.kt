/*
 * Base delegate for one selectable row in a MultiTypeAdapter list. It inflates the shared row
 * layout and hands each bound item, together with the row's checkbox, to bindData in the subclass.
 */
package com.selreria.common.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.R

abstract class CommonSelectItemView <T:Any> :ItemViewDelegate<T,CommonSelectItemView.ViewHolder>(){


    /**
     * Overwritten by the context of every holder that is created.
     */
    private var mContext:Context ? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        val mView = LayoutInflater.from(context).inflate(R.layout.common_item_select,parent,false)
        return ViewHolder(mView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: T) {
        // The checkbox is looked up on every bind, and the subclass sets its text and checked
        // state from the item.
        bindData(holder.itemView,holder.itemView.findViewById(R.id.cbItemName),item)
    }


    abstract fun bindData(itemView: View,itemName :CheckBox,item:T)


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
