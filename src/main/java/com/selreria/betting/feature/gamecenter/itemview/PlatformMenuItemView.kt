/*
 * Renders one entry of a vertical platform menu list. Each bind styles the row from the bean's
 * highlight flag, and the delegate's own highlightPosi, set when a row is clicked, decides which
 * unhighlighted neighbours get the special edge backgrounds. Clicks on any row except the last
 * update highlightPosi and pass the bean and position to the optional listener.
 */
package com.selreria.betting.feature.gamecenter.itemview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.betting_item_class_menu.view.*

/**
 * 平台菜单 ItemViewDelegate
 */
class PlatformMenuItemView(private var mOnGameItemClickListener: OnGameItemClickListener<PlatformMenuBean>? = null) :
    ItemViewDelegate<PlatformMenuBean, PlatformMenuItemView.ViewHolder>() {

    private var mContext: Context? = null

    // Adapter position of the last accepted click, starting at 0. All rows bound through this
    // delegate share it, and it changes other rows only when they are next bound.
    private var highlightPosi: Int = 0

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.betting_item_class_menu, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlatformMenuBean) {
        holder.itemView.clickWithTrigger {
            // 最后一项不参与选中
            if (holder.adapterPosition < (adapterItems.size - 1)) {
                highlightPosi = holder.adapterPosition
                mOnGameItemClickListener?.onItemClick(item, holder.adapterPosition)
            }
        }

        holder.itemView.tvMenuTitle.text = item.name

        // Both branches set every styled property because a recycled holder keeps the look of the
        // item it showed before.
        if (item.highlight) {
            holder.itemView.vMenuStick.visibility = View.VISIBLE
            holder.itemView.tvMenuTitle.typeface = Typeface.DEFAULT_BOLD
            holder.itemView.tvMenuTitle.setTextColor(Color.parseColor("#333333"))
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            holder.itemView.vMenuStick.visibility = View.GONE
            holder.itemView.tvMenuTitle.typeface = Typeface.DEFAULT
            holder.itemView.tvMenuTitle.setTextColor(Color.parseColor("#666666"))
            holder.itemView.setBackgroundColor(Color.parseColor("#f7f7f7"))

            // This runs after the plain grey colour, so the drawable replaces that colour. With
            // highlightPosi 2, the row at 1 gets the dn layer and the row at 3 gets the up layer.
            if (holder.adapterPosition == highlightPosi - 1) {
                holder.itemView.setBackgroundResource(R.drawable.betting_layer_game_menu_dn)
            } else if (holder.adapterPosition == highlightPosi + 1) {
                holder.itemView.setBackgroundResource(R.drawable.betting_layer_game_menu_up)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
