/*
 * Renders a group-title row in a multitype RecyclerView list: onCreateViewHolder inflates the
 * title layout, and onBindViewHolder writes the bean's title and installs a click handler that
 * passes the bean and its adapter position to the optional listener.
 */
package com.selreria.betting.feature.gamecenter.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.ui.PlatformNameBean
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.betting_item_class_title.view.*

/**
 * 游戏分组标题 ItemViewDelegate
 */
class GameGroupItemView(private var mOnGameItemClickListener: OnGameItemClickListener<PlatformNameBean>? = null) :
    ItemViewDelegate<PlatformNameBean, GameGroupItemView.ViewHolder>() {

    private var mContext: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.betting_item_class_title, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlatformNameBean) {
        // The position is read when the click happens, not at bind time, so the listener gets the
        // row's current position even after items above it have shifted.
        holder.itemView.clickWithTrigger {
            mOnGameItemClickListener?.onItemClick(item, holder.adapterPosition)
        }

        holder.itemView.tvGameTitle.text = item.title
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
