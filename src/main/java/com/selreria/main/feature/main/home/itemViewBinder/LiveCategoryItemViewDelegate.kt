/*
 * Shows one LiveCategory as a row with its icon and name, inflated from the main_item_live_type
 * layout. Tapping the row routes to the live list for that category.
 */
package com.selreria.main.feature.main.home.itemViewBinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class LiveCategoryItemViewDelegate :
    ItemViewDelegate<LiveCategory, LiveCategoryItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: LiveCategory) {
        // The icon and name views are looked up by id on every bind, because the ViewHolder caches
        // no view references.
        ImageLoader.load(item.icon_uri, holder.itemView.findViewById<ImageView>(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name

        // The click handler is set again on every bind, so a recycled row always routes with the
        // item it currently shows.
        holder.itemView.clickWithTrigger {
            AppRouter.routeLiveListActivity(item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies the layout params.
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.main_item_live_type, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
