/*
 * Binds one live-session detail entry into an inflated row. The row shows a circle-cropped avatar,
 * the nickname, the entry content and the formatted amount. Every field is rewritten on each bind,
 * so a recycled row keeps nothing from its previous item.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.space.LiveRecordDetails
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.R

class LiveRecordDetailsViewDelegate : ItemViewDelegate<LiveRecordDetails, LiveRecordDetailsViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRecordDetails) {
        /**
         * The avatar URL and the target view are handed to ImageLoader, which applies the circle
         * crop as it loads the image.
         */
        ImageLoader.loadCircleCrop(item.avatar, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        holder.itemView.findViewById<TextView>(R.id.tvDetails).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tvIncome).text = MoneyFormat.format(item.amount)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_item_live_record_details, parent,false))
    }
}
