/*
 * Binds a Guarder entry to one list row: the name with a sex icon, a round avatar, and then either
 * a tappable live badge or the deadline text. onCreateViewHolder inflates the row layout and
 * onBindViewHolder fills it. Rows are recycled, so each branch of the bind hides, clears or resets
 * what the other branch set.
 */
package com.selreria.main.feature.user.guard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.user.Guarder
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class GuarderViewDelegate : ItemViewDelegate<Guarder, GuarderViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every view is found again on each bind, because the ViewHolder stores no references.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Guarder) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).setText(item.nickname)

        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, when (item.sex) {
                    1 -> R.drawable.lib_live_ic_live_room_man
                    2 -> R.drawable.lib_live_ic_live_room_girl
                    else -> 0
                }, 0)

        ImageLoader.loadCircleCrop(item.avatar, holder.itemView.findViewById(R.id.ivAvatar))

        /**
         * A live row hides the time text and shows the badge, and the else branch does the
         * reverse.
         */
        if (item.isLiving()) {
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime).visibility = View.GONE
            ImageLoader.load(R.drawable.main_ic_living, holder.itemView.findViewById(R.id.ivLiving))
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).clickWithTrigger {
                // Opens the player on a one-item array that holds only the live_id, at index 0,
                // under the SINGLE category.
                AppRouter.routePlayerActivity(
                        arrayOf(LiveItem().apply {
                            live_id = item.live_id
                        }),
                        0,
                        LiveListCategoryParams(
                                category_id = LiveCategoryIdEnums.SINGLE.value()))
            }
        } else {
            // Clearing the image keeps a recycled row from holding the earlier badge load.
            ImageLoader.clear(holder.itemView.findViewById(R.id.ivLiving))
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime).visibility = View.VISIBLE
            // The guarder's time fills the placeholder in the deadline string.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime)
                    .setText(ResUtils.string(R.string.main_time_deadline, item.time))
        }
    }

    /**
     * Passing false means the view is not attached to the parent here, and RecyclerView attaches
     * it later.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.main_item_guarder, parent, false))
    }

}
