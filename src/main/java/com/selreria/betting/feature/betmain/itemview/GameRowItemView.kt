/*
 * Binds one row of a betting grid as a multitype ItemViewDelegate whose layout holds three
 * BetItemBg cells. onCreateViewHolder inflates the row, and onBindViewHolder first clears cell 1's
 * border and every cell's tap handler on the recycled holder. It then picks by itemType how many
 * cells to show and fills each one from the matching index of rowOddList. The background type
 * given to the constructor is passed to every visible cell, and a tap sends its odd and the
 * holder's position to the optional listener.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.bean.ui.GameRowItemBean
import com.selreria.betting.widgets.BetItemBg
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * mBgType defaults to "0" and reaches each visible cell unchanged through initItem. The listener
 * is nullable, so with no listener a tap on a cell does nothing.
 */
class GameRowItemView(private val mBgType: String = "0",
                      private var mOnGameItemClickListener: OnGameItemClickListener<GameOddBean>? = null) : ItemViewDelegate<GameRowItemBean, GameRowItemView.ViewHolder>() {
    /**
     * Holds the context from the most recent onCreateViewHolder call, so it stays null until the
     * first holder is created.
     */
    private var mContext: Context? = null

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_bet_all, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameRowItemBean) {
        // Only case "1" sets no border of its own, so this reset is what gives a recycled holder
        // an empty border on cell 1 after an earlier bind set "both", "right" or "bottom".
        holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBorder("");
        // A cell with no odd in this row keeps no click handler from an earlier bind.
        holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).getItemBg().clickWithTrigger { }
        holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).getItemBg().clickWithTrigger { }
        holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).getItemBg().clickWithTrigger { }

        // itemType picks how many of the three cells show: "1", "2" or "3". Any other value leaves
        // visibility and data as the previous bind set them.
        when (item.itemType) {
            "1" -> {
                // One cell: cells 2 and 3 are GONE and only rowOddList[0] is used.
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).visibility = View.GONE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).visibility = View.GONE

                // In every case, initItem runs on each visible cell with the row's hideTrend flag
                // and mBgType before borders, data and colour are set.
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).initItem(item.hideTrend, mBgType)

                // With an empty rowOddList the cell stays visible but keeps the data and colour of
                // whatever row the holder last showed. It also has no tap handler, because of the
                // reset above.
                if (item.rowOddList.size > 0) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setItemData(item.rowOddList.get(0))
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBgColor(item.rowOddList.get(0).itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).getItemBg().clickWithTrigger{
                        if (mOnGameItemClickListener != null) {
                            // adapterPosition is read when the cell is tapped, not when it is
                            // bound. This gives the row's current position, which can be
                            // RecyclerView.NO_POSITION (-1) while the holder is being removed.
                            mOnGameItemClickListener!!.onItemClick(item.rowOddList.get(0), holder.adapterPosition)
                        }
                    }
                }
            }
            "2" -> {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).visibility = View.GONE

                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).initItem(item.hideTrend, mBgType)
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).initItem(item.hideTrend, mBgType)

                // With hideTrend the two cells get "both" and "bottom". Without it only cell 1
                // gets "right", and cell 2's border is not touched in this case.
                if (item.hideTrend) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBorder("both");
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setBorder("bottom");
                } else {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBorder("right");
                }

                if (item.rowOddList.size > 0) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setItemData(item.rowOddList.get(0))
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBgColor(item.rowOddList.get(0).itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).getItemBg().clickWithTrigger{
                        if (mOnGameItemClickListener != null) {
                            mOnGameItemClickListener!!.onItemClick(item.rowOddList.get(0), holder.adapterPosition)
                        }
                    }
                }

                // Each cell checks its own index. For example, itemType "2" with one odd fills
                // cell 1 from index 0, while cell 2 stays visible with its old data and no
                // handler.
                if (item.rowOddList.size > 1) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setItemData(item.rowOddList.get(1))
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setBgColor(item.rowOddList.get(1).itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).getItemBg().clickWithTrigger{
                        if (mOnGameItemClickListener != null) {
                            mOnGameItemClickListener!!.onItemClick(item.rowOddList.get(1), holder.adapterPosition)
                        }
                    }
                }
            }
            "3" -> {
                // Three cells: every cell is VISIBLE and uses indexes 0 to 2 of rowOddList.
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).visibility = View.VISIBLE

                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).initItem(item.hideTrend, mBgType)
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).initItem(item.hideTrend, mBgType)
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).initItem(item.hideTrend, mBgType)

                // In this case every cell gets "bottom" whether or not hideTrend is set.
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBorder("bottom");
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setBorder("bottom");
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).setBorder("bottom");

                if (item.rowOddList.size > 0) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setItemData(item.rowOddList.get(0))
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBgColor(item.rowOddList.get(0).itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).getItemBg().clickWithTrigger{
                        if (mOnGameItemClickListener != null) {
                            mOnGameItemClickListener!!.onItemClick(item.rowOddList.get(0), holder.adapterPosition)
                        }
                    }
                }

                if (item.rowOddList.size > 1) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setItemData(item.rowOddList.get(1))
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setBgColor(item.rowOddList.get(1).itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).getItemBg().clickWithTrigger{
                        if (mOnGameItemClickListener != null) {
                            mOnGameItemClickListener!!.onItemClick(item.rowOddList.get(1), holder.adapterPosition)
                        }
                    }
                }

                // Odds past index 2 are never shown, so a list of five fills the three cells with
                // the first three.
                if (item.rowOddList.size > 2) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).setItemData(item.rowOddList.get(2))
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).setBgColor(item.rowOddList.get(2).itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).getItemBg().clickWithTrigger{
                        if (mOnGameItemClickListener != null) {
                            mOnGameItemClickListener!!.onItemClick(item.rowOddList.get(2), holder.adapterPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps no view references, so every bind finds each cell again by id from itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
