/*
 * Shows one top-up type (a TopupType) as a list row for a multitype RecyclerView adapter.
 * onBindViewHolder fills in the name, extra text and icon, marks the selection and the recommend
 * flag, and sends taps to the optional onClick callback.
 */
package com.selreria.topup.feature.topup.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.image.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopupType
import kotlinx.android.synthetic.main.topup_item_topup_type.view.*

class TopupTypeViewDelegate(private val onClick: ((Int, TopupType) -> Unit)? = null) :
    ItemViewDelegate<TopupType, TopupTypeViewDelegate.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: TopupType) {
        holder.itemView.tvName.text = item.name
        holder.itemView.tvExtra.text = item.extra
        // Every field is overwritten on each bind, including the icon loaded from icon_path, so a
        // recycled row keeps nothing from its previous item.
        ImageLoader.load(item.icon_path, holder.itemView.ivIcon)
        holder.itemView.isSelected = item.isSelected
        holder.itemView.ivFlag.visibility = if (item.isRecommend()) View.VISIBLE else View.GONE
        holder.itemView.clickWithTrigger {
            // holder.adapterPosition is read at tap time and may be RecyclerView.NO_POSITION for a
            // row being removed.
            onClick?.invoke(holder.adapterPosition, item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.topup_item_topup_type, parent, false)
        return ViewHolder(view)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
