/*
 * Renders one bet selection row from a BetItemInfo in a MultiType list. onCreateViewHolder
 * inflates game_item_bets_select, and onBindViewHolder fills the play, type, count-and-multiple
 * and coin labels. The play text depends on the game type: icons for YU_XIA_XIE, joined key parts
 * for SONIC4D, and a looked-up name for any other type. isBlackStyle only turns the play and type
 * labels white.
 */
package com.selreria.game.itemview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.game.utils.BetHelper
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * mContext is set in onCreateViewHolder and read during binding for the string lookup, so binding
 * depends on a holder having been created first. If it is still null, the multiple label gets null
 * text.
 */
class BetsSelectItemView constructor(private val isBlackStyle: Boolean=false) : ItemViewDelegate<BetItemInfo, BetsSelectItemView.ViewHolder>() { private var mContext: Context? = null
     override fun onCreateViewHolder(context: Context, parent: ViewGroup): BetsSelectItemView.ViewHolder {
          mContext = context
          val view = LayoutInflater.from(context).inflate(R.layout.game_item_bets_select, parent, false)
          return BetsSelectItemView.ViewHolder(view)
     }
     override fun onBindViewHolder(holder: BetsSelectItemView.ViewHolder, item: BetItemInfo) {
          if (isBlackStyle) {
               holder.itemView.findViewById<TextView>(R.id.tvBetPlay).setTextColor(Color.WHITE)
               holder.itemView.findViewById<TextView>(R.id.tvBetType).setTextColor(Color.WHITE)
          }
          holder.itemView.findViewById<TextView>(R.id.tvBetPlay).text = SpannableStringBuilder().apply {
               if (GameTypeEnum.getGameTypeValue(item.gameType) == GameTypeEnum.YU_XIA_XIE.value()) {
                    // Each icon resource from getYxxBetIcon becomes a single space that carries an
                    // ImageSpan, so three icons produce three spaces drawn as pictures.
                    BetHelper.getYxxBetIcon(item.key).forEach {
                         append(SpannableString(" ").apply {
                              setSpan(object : ImageSpan(holder.itemView.context, it) {
                                   override fun getDrawable(): Drawable {
                                        val drawable: Drawable? = super.getDrawable()
                                        // The bounds are forced to a 15dp square, so every icon is
                                        // drawn at the same size whatever the resource's own
                                        // dimensions are.
                                        drawable?.setBounds(0, 0, SmartUtil.dp2px(15f), SmartUtil.dp2px(15f))
                                        return drawable!!
                                   }
                              }, 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                         })
                    }
               } else if (GameTypeEnum.getGameTypeValue(item.gameType) == GameTypeEnum.SONIC4D.value()) {
                    // Drops the & separators by concatenating the parts, so "1&2&3&4" becomes
                    // "1234". A null key appends an empty string.
                    append(item.key?.split("&")?.reduce { acc, s -> acc + s } ?: "")
               } else {
                    append(BetHelper.getBetItemName(item.key))
               }
          }
          holder.itemView.findViewById<TextView>(R.id.tvBetType).text = BetHelper.getBetTypeName(item.betPlayKey)
          // Fills the game_x_bet_y_multiple format with betCount first and betMultiple second.
          holder.itemView.findViewById<TextView>(R.id.tvBetMultiple).text = mContext?.getString(R.string.game_x_bet_y_multiple,item.betCount.toString(), item.betMultiple.toString())
          // Shows the formatted coin followed by the multiple. For example, a coin text of 10 with
          // betMultiple 3 shows "10 X 3".
          holder.itemView.findViewById<TextView>(R.id.tvCoinMultiple).text = "${item.getFormatCoin()} X ${item.betMultiple}"
     }
     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
