/*
 * Binds a LiveRoomUser to a row inflated from main_item_user, showing the avatar, the nickname
 * with a sex icon, the admin badge, VIP and guard images, and an unban button. The multitype
 * adapter calls onCreateViewHolder to inflate each row and onBindViewHolder to fill it. The only
 * state is the two constructor values. They set whether the unban button is shown and what runs
 * when it is tapped.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.image.ImageLoader
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * UserItemViewDelegate：封装用户列表项的绑定与点击事件。
 */
class UserItemViewDelegate(
    private val isShowUnBan: Boolean = false,
    private val onUnBanClick: ((LiveRoomUser, Int) -> Unit)? = null,
) :
    ItemViewDelegate<LiveRoomUser, UserItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.main_item_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRoomUser) {
        ImageLoader.loadCircleCrop(
            item.avatar,
            holder.itemView.findViewById(R.id.ivAvatar)
        )
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
        // Sex 1 gives the male icon and 2 gives the female icon. Any other value passes 0, which
        // sets no end drawable and also clears an icon left over from a recycled row.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, when (item.sex) {
                    1 -> R.drawable.main_ic_male
                    2 -> R.drawable.main_ic_female
                    else -> 0
                }, 0
            )
        // A false result hides the badge as GONE, so it takes up no space in the row.
        holder.itemView.findViewById<ImageView>(R.id.ivAdmin).isVisible = item.isAdmin()
        ImageLoader.loadVip(
            item.type,
            item.vip,
            holder.itemView.findViewById(R.id.ivLevel)
        )
        ImageLoader.displayGuard(item.guard, holder.itemView.findViewById(R.id.ivGuard))

        holder.itemView.findViewById<NormalRoundedButton>(R.id.btnUnBan).apply {
            // This flag applies to every row alike. If onUnBanClick is null, tapping the button
            // does nothing.
            isVisible = isShowUnBan
            clickWithTrigger {
                // adapterPosition is read when the tap happens, not at bind time, so it gives the
                // row's position at that moment.
                onUnBanClick?.invoke(item, holder.adapterPosition)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
