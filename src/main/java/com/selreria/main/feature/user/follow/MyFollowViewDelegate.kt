/*
 * Binds one followed-user row in a multitype RecyclerView list: name with a sex icon, a round
 * avatar, and either a live badge that opens the player or a follow toggle button. Follow taps go
 * back to the constructor callback with the row position, and the delegate makes no network call
 * itself. Since holders are recycled, each bind branch sets the visibility of both the badge and
 * the status button.
 */
package com.selreria.main.feature.user.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.user.LiveStatusUser
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_item_follow.view.*

class MyFollowViewDelegate(
    private val onFollowClick: (item: LiveStatusUser, position: Int) -> Unit
) : ItemViewDelegate<LiveStatusUser, MyFollowViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: LiveStatusUser) {
        holder.itemView.tvName.text = item.nickname
        /**
         * Sex 1 picks the man icon and 2 the girl icon; any other value passes 0, which clears the
         * end drawable so a recycled row does not keep the last user's icon.
         */
        holder.itemView.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, when (item.sex) {
            1 -> R.drawable.lib_live_ic_live_room_man
            2 -> R.drawable.lib_live_ic_live_room_girl
            else -> 0
        }, 0)
        ImageLoader.loadCircleCrop(item.avatar, holder.itemView.ivAvatar)
        if (item.isLiving()) {
            holder.itemView.ivLiving.visibility = View.VISIBLE
            holder.itemView.tvStatus.visibility = View.GONE
            ImageLoader.load(R.drawable.main_ic_living, holder.itemView.ivLiving)
            // Opens the player with a one-item array that holds only this live_id, starting at
            // index 0, in the single-room category.
            holder.itemView.ivLiving.clickWithTrigger(applied = {
                AppRouter.routePlayerActivity(arrayOf(LiveItem().apply {
                    live_id = item.live_id
                }), 0, LiveListCategoryParams(
                    live_category_type = LiveCategoryIdEnums.SINGLE.value()
                ))
            })
            // Swaps out any follow listener left from an earlier bind of this holder, so a live
            // row cannot send a follow tap.
            holder.itemView.tvStatus.clickWithTrigger {
                // No follow action while the user is live
            }
        } else {
            // Drops any badge load left from an earlier bind before the view is hidden.
            ImageLoader.clear(holder.itemView.ivLiving)
            holder.itemView.ivLiving.visibility = View.GONE
            holder.itemView.tvStatus.visibility = View.VISIBLE
            holder.itemView.tvStatus.clickWithTrigger {
                // The position is read at tap time, not bind time, so it reflects later inserts or
                // removals; RecyclerView gives -1 if the row is already gone.
                onFollowClick(item, holder.adapterPosition)
            }
            holder.itemView.tvStatus.text = if (item.isFollow) ResUtils.string(R.string.lib_live_followed) else ResUtils.string(
                R.string.lib_live_follow
            )
            // The row is selected only when the user is followed, so state-based drawables in the
            // item layout can show it.
            holder.itemView.isSelected = item.isFollow
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_item_follow, parent, false))
    }
}
