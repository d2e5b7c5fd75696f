/*
 * Binds one bet-record row in a multi-type list. The row shows a title built from the game name
 * and number, the status as colored text or a flag image, the amount, and a spannable summary of
 * the chosen bet items. The constructor style picks white or themed text colors. Tapping a row
 * passes the record's order id to the callback, but only when that id is non-null. betItemSpanStr
 * builds the summary by sorting the item keys and grouping them by the prefix before the first
 * underscore. For YU_XIA_XIE it shows most items as inline icons instead of names.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.BetsRecordsBean
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.game.bean.enums.OrderStatusEnum
import com.selreria.game.utils.BetHelper
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * mStyle 1 makes the title and info text white. Any other value, including the default 0, uses the
 * theme's primary and tertiary text colors.
 */
class BetsRecordsDialogItemView( private val mStyle:Int=0, private val onItemClick: (orderId:String) -> Unit) : ItemViewDelegate<BetsRecordsBean, BetsRecordsDialogItemView.ViewHolder>() {
    //context
    private var mContext: Context? = null

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        mContext = context
        val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_bets_records_dialog, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, bean: BetsRecordsBean) {
        val item = holder.itemView
        // 按样式设置文字颜色
        if (mStyle==1){
            item.findViewById<TextView>(R.id.tvBetTitle).setTextColor(Color.WHITE)
            item.findViewById<TextView>(R.id.tvBetInfos).setTextColor(Color.WHITE)
        } else {
            item.findViewById<TextView>(R.id.tvBetTitle).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
            item.findViewById<TextView>(R.id.tvBetInfos).setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
        }

        // The handler is set on every bind and captures the bean of that bind. A record whose
        // order_id is null makes the tap do nothing.
        item.clickWithTrigger {
            bean.order_id?.let {
                onItemClick.invoke(it)
            }
        }

        // 游戏名 + 期号
        item.findViewById<TextView>(R.id.tvBetTitle).text = BetHelper.getGameName(bean.game_type) + "(" + bean.game_number + ")"

        // 状态
        holder.itemView.findViewById<TextView>(R.id.tvBetState).text = BetHelper.getStatusName(bean.status)

        // 投注金额
        holder.itemView.findViewById<TextView>(R.id.tvBetAmount).text = bean.total_cost

        // 显示 非开奖的 的状态 图片
        holder.itemView.findViewById<TextView>(R.id.tvBetState).visibility = View.VISIBLE
        // Views are recycled, so both views are reset here before the status branches. Without the
        // reset, a row that earlier showed a flag could keep its text hidden.
        holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.GONE
        // 未开奖 的显示 蓝色
        if (bean.status == OrderStatusEnum.NOT_lOTTERY.value()) {
            holder.itemView.findViewById<TextView>(R.id.tvBetState).setTextColor(Color.parseColor("#5E9CFF"))
        }
        // 已兑奖
        else if (bean.status == OrderStatusEnum.WINNING.value()) {
            // Winning and not-winning records hide the status text and show an image flag in its
            // place.
            holder.itemView.findViewById<TextView>(R.id.tvBetState).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ivFlag).setImageResource(R.mipmap.icon_prize_paid)
        }
        // 未兑奖
        else if (bean.status == OrderStatusEnum.NOT_WINNING.value()) {
            holder.itemView.findViewById<TextView>(R.id.tvBetState).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ivFlag).setImageResource(R.mipmap.icon_prize_not_paid)
        }
        // 开奖已退水 的显示 绿色
        else if (bean.status == OrderStatusEnum.DRAW_AWARD_REFUND.value()) {
            holder.itemView.findViewById<TextView>(R.id.tvBetState).setTextColor(Color.parseColor("#09BB07"))
        }
        // 已撤销 的显示 灰色
        else if (bean.status == OrderStatusEnum.CANCEL.value()) {
            holder.itemView.findViewById<TextView>(R.id.tvBetState).setTextColor(Color.parseColor("#999999"))
        }
        // 投注失败 的显示 红色
        else if (bean.status == OrderStatusEnum.FAILED.value()) {
            holder.itemView.findViewById<TextView>(R.id.tvBetState).setTextColor(Color.parseColor("#FF5656"))
        }

        item.findViewById<TextView>(R.id.tvBetInfos).text = betItemSpanStr(item,bean)
    }


    /**
     * 根据游戏玩法来拼投注信息
     */
    private fun betItemSpanStr(item: View,bean: BetsRecordsBean): SpannableStringBuilder {
        val stringBuilder = SpannableStringBuilder()

        // SONIC4D records show the raw key string followed by ";", without grouping or name
        // lookup.
        if (GameTypeEnum.getGameTypeValue(bean.game_type) == GameTypeEnum.SONIC4D.value()) {
            stringBuilder.append(bean.game_item_keys + ";")
        } else {

            // This holds the prefix of the previous key, so a group header is written only when
            // the prefix changes. Sorting the whole keys first puts keys that share a prefix next
            // to each other. Example: "b_2,a_1,a_3" sorts to a_1, a_3, b_2. That gives a's header,
            // then the names of a_1 and a_3 separated by commas. At b the trailing comma becomes
            // ";", then b's header is added. The result is "A-n1,n3;B-n2;", where the names come
            // from BetHelper.
            var lastItemBetCode = ""
            // If game_item_keys is null the loop does not run. The builder then stays empty, so
            // the final trim below is skipped as well.
            bean.game_item_keys?.split(",")?.sorted()?.forEachIndexed { index, gameItemKey ->
                val gameItemBetCode = gameItemKey.split("_")[0]
                if (lastItemBetCode != gameItemBetCode) {

                    // 换玩法时把上一个分隔符替换掉
                    if (stringBuilder.isNotEmpty()) {
                        // This drops the last character, which is the trailing comma for ordinary
                        // games or the trailing space for YU_XIA_XIE. It then appends the
                        // separator that goes between groups.
                        stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                        stringBuilder.append(if (GameTypeEnum.getGameTypeValue(bean.game_type) == GameTypeEnum.YU_XIA_XIE.value()) " " else ";")
                    }

                    // 前缀：玩法名称 + -
                    stringBuilder.append(BetHelper.getBetTypeName(gameItemBetCode) + "-")
                    lastItemBetCode = gameItemBetCode
                }

                // 选号名称
                val gameItemName = BetHelper.getBetItemName(gameItemKey)
                if (GameTypeEnum.getGameTypeValue(bean.game_type) == GameTypeEnum.YU_XIA_XIE.value()) {
                    // 鱼虾蟹
                    if (gameItemKey == "quanwei_weitou") {
                        stringBuilder.append(gameItemName)
                    } else {
                        BetHelper.getYxxBetIcon(gameItemKey).forEach {
                            // Each icon id from getYxxBetIcon is converted with toInt. It is
                            // attached as an ImageSpan that covers a single space character, so
                            // the span has text to replace.
                            val span = SpannableString(" ")
                            span.setSpan(object : ImageSpan(item.context, it.toInt()) {
                                override fun getDrawable(): Drawable {
                                    val drawable: Drawable = super.getDrawable()
                                    // The bounds are fixed at a 15dp square, whatever the
                                    // drawable's own size.
                                    drawable.setBounds(0, 0, SmartUtil.dp2px(15f), SmartUtil.dp2px(15f))
                                    return drawable
                                }
                            }, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            stringBuilder.append(span)
                        }
                    }

                    // A space follows each YU_XIA_XIE item to separate it from the next. The last
                    // one is replaced by the group or final separator.
                    stringBuilder.append(" ")
                } else {
                    stringBuilder.append("$gameItemName,")
                }
            }

            // The last trailing separator is swapped for the terminator, so a non-empty summary
            // ends in ";", or in " " for YU_XIA_XIE.
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                stringBuilder.append(if (GameTypeEnum.getGameTypeValue(bean.game_type) == GameTypeEnum.YU_XIA_XIE.value()) " " else ";")
            }
        }
        return stringBuilder
    }

}
