/*
 * Renders a third-party game tile with its name and an icon. When the bean has no icon_uri, the
 * icon URL is looked up in the shared game config held in BetsStaticVar, using a key that depends
 * on jump_type. The resolved value, which can be null or empty, goes to ImageLoader together with
 * a placeholder drawable. Clicks pass the bean and its current adapter position to the optional
 * listener.
 */
package com.selreria.betting.feature.gamecenter.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.OnGameItemClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.image.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.betting_item_third_game.view.*

/**
 * 第三方游戏 ItemViewDelegate
 */
class ThirdGameItemView(private var mOnGameItemClickListener: OnGameItemClickListener<GameMenuItemBean>? = null) :
    ItemViewDelegate<GameMenuItemBean, ThirdGameItemView.ViewHolder>() {

    private var mContext: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_third_game, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameMenuItemBean) {
        holder.itemView.clickWithTrigger {
            mOnGameItemClickListener?.onItemClick(item, holder.adapterPosition)
        }
        holder.itemView.tvGameClass.text = item.name
        // A non-empty icon_uri wins, and the config lookup runs only when icon_uri is null or
        // empty.
        val imgUrl = if (item.icon_uri.isNullOrEmpty()) {
            when {
                item.jump_type == GameCategoryEnum.SPORT.value() -> {
                    // Sport items map four known jump_target values to short keys in the config's
                    // icon map. Any other target gives an empty string, and a missing config gives
                    // null.
                    when (item.jump_target) {
                        "sport_soccer" -> BetsStaticVar.mGameConfig?.getIcon()?.get("FT")
                        "sport_basketball" -> BetsStaticVar.mGameConfig?.getIcon()?.get("BK")
                        "sport_tennis" -> BetsStaticVar.mGameConfig?.getIcon()?.get("TN")
                        "sport_esports" -> BetsStaticVar.mGameConfig?.getIcon()?.get("ES")
                        else -> ""
                    }
                }

                item.jump_type == GameCategoryEnum.THIRD_GAME.value() -> {
                    // Third-party games are keyed by platform and target joined with an
                    // underscore, so platform "p1" and target "g7" give "p1_g7".
                    val originKey = item.platform + "_" + item.jump_target
                    BetsStaticVar.mGameConfig?.game?.icon?.get(originKey)
                }

                else -> {
                    // Every other jump type uses jump_target alone as the key in the same icon
                    // map.
                    val iconKey = item.jump_target
                    BetsStaticVar.mGameConfig?.game?.icon?.get(iconKey)
                }
            }
        } else {
            item.icon_uri
        }
        ImageLoader.loadPlaceHolder(
            imgUrl,
            holder.itemView.ivGameClass,
            R.drawable.common_ic_game_placeholder
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
