/*
 * Builds the shared text of a bet record row: the status label and its colour, a coloured "can
 * win" or "profit" line with the amount, the stake, an underlined order number that is copied to
 * the clipboard when tapped, and the creation time without its year. Subclasses find their own
 * views and hand them to bindOrder from their bind step. A style of 1 selects the live-room look,
 * with white text and a card background colour, while any other value keeps the theme colours.
 * Both date formats are instance fields, reused by every bind on the same delegate.
 */
package com.selreria.betting.feature.record.viewdelegate

import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.common.app.CommonApplication
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 用于子类设置订单相关视图内容
 */
abstract class AbstractBettingViewDelegate<T, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>() {
    /**
     * Parses created_at strings in a two-digit-year "yy-MM-dd HH:mm:ss" shape; formatTime fails to
     * "" for any other shape.
     */
    private val mBeforeDateFormat: SimpleDateFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Output pattern: month/day and clock time, with the year dropped.
     */
    private val mAfterDateFormat: SimpleDateFormat = SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault())

    /**
     * Picks the status label, the status colour and the profit line by item.status, then fills the
     * stake, order and time fields for every status. A status outside 1 to 5 sets no status text
     * or colour and leaves tvProfit with an empty builder.
     */
    fun bindOrder(
        item: BettingItem, tvStatus: TextView, tvProfit: TextView, tvMoney: TextView,
        tvOrder: TextView, tvTime: TextView, cvBg: CardView, style: Int?
    ) {
        val builder = SpannableStringBuilder()
        // Both labels end in a space so the amount appended after them is not run against the
        // colon.
        val win: String = ResUtils.string(R.string.betting_can_win_colon) + " "
        val bonus: String = ResUtils.string(R.string.betting_profit_colon) + " "
        when (item.status) {
            // Pending: the "can win" label is white for style 1 and primary text colour otherwise,
            // and the amount always uses the settled colour.
            1 -> {
                //未结算
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusToBeDetermined))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_to_be_determined)
                //可赢
                var string = SpannableString(win)
                val color: Int = if (style == 1) {
                    ResUtils.color(R.color.theme_colorWhite)
                } else {
                    ResUtils.color(R.color.theme_textColorPrimary)
                }
                string.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
                //奖金
                string = SpannableString(MoneyFormat.format(item.profit))
                val colorBonus: Int = ResUtils.color(R.color.betting_textColorBettingStatusSettled)
                string.setSpan(
                    ForegroundColorSpan(colorBonus),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
            }

            // Same layout as status 1; only the status label and its colour differ.
            2 -> {
                //校对
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusConfirm))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_confirm)
                //可赢
                var string = SpannableString(win)
                val color: Int = if (style == 1) {
                    ResUtils.color(R.color.theme_colorWhite)
                } else {
                    ResUtils.color(R.color.theme_textColorPrimary)
                }
                string.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
                //奖金
                string = SpannableString(MoneyFormat.format(item.profit))
                val colorBonus: Int = ResUtils.color(R.color.betting_textColorBettingStatusSettled)
                string.setSpan(
                    ForegroundColorSpan(colorBonus),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
            }

            // Failed: style is ignored here, both parts are tertiary grey, and only the amount
            // gets the strikethrough.
            3 -> {
                //失败，带删除线
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusFail))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_fail)
                //可赢
                var string: SpannableString? = SpannableString(win)
                string!!.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
                //奖金
                string = SpannableString(MoneyFormat.format(item.profit))
                string.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                string.setSpan(StrikethroughSpan(), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(string)
            }

            // Invalid: styled like status 3, but it uses the "profit" label instead of "can win".
            4 -> {
                //无效，带删除线
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusFail))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_invalid)
                //盈利
                var string: SpannableString? = SpannableString(bonus)
                string!!.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
                //奖金
                string = SpannableString(MoneyFormat.format(item.profit))
                string.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                string.setSpan(StrikethroughSpan(), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(string)
            }

            // Settled: the "profit" label, white for style 1, followed by an amount coloured by
            // its sign.
            5 -> {
                //已结算
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusSettled))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_settled)
                //盈利
                var string: SpannableString? = SpannableString(bonus)
                val color: Int = if (style == 1) {
                    ResUtils.color(R.color.theme_colorWhite)
                } else {
                    ResUtils.color(R.color.theme_textColorPrimary)
                }
                string!!.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
                //奖金
                string = SpannableString(MoneyFormat.format(item.profit))
                // A null profit counts as 0.0 and so gets the settled colour. Only the colour
                // comes from this value; the text is MoneyFormat.format(item.profit). For example,
                // -20.0 gives the fail colour, and 0.0 or 35.5 give the settled colour.
                val bonusOfWinning: Double = item.profit ?: 0.0
                val colorBonus: Int =
                    if (bonusOfWinning < 0) ResUtils.color(R.color.betting_textColorBettingStatusFail) else ResUtils.color(
                        R.color.betting_textColorBettingStatusSettled
                    )
                string.setSpan(
                    ForegroundColorSpan(colorBonus),
                    0,
                    string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.append(string)
            }

            else -> {}
        }

        // These colours are only set, never reset. Each delegate has a fixed style, so holders it
        // binds always share one look.
        if (style == 1) {
            //直播间样式根据需求设置白色文字与透明背景
            cvBg.setCardBackgroundColor(ResUtils.color(R.color.betting_live_room_betting_record_bg))
            tvMoney.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            tvOrder.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            tvTime.setTextColor(ResUtils.color(R.color.theme_colorWhite))
        }

        tvProfit.text = builder
        tvMoney.text = ResUtils.string(R.string.betting_placeholder_betting, MoneyFormat.format(item.stake))
        //订单
        val orderNo = SpannableString(ResUtils.string(R.string.betting_placeholder_order, item.serial_number))
        // The underline starts at offset 3, so the first three characters of the formatted order
        // string stay plain. setSpan throws if the formatted text is shorter than three
        // characters.
        orderNo.setSpan(UnderlineSpan(), 3, orderNo.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvOrder.text = orderNo
        // The lambda captures this item's serial_number, so the copied value is the one bound most
        // recently through this call.
        tvOrder.clickWithTrigger {
            SystemHelper.copyToClipboard(CommonApplication.INSTANCE, item.serial_number)
            Toaster.show(R.string.common_order_copyed)
        }

        //时间
        tvTime.text = formatTime(item.created_at)
    }

    /**
     * Null or empty input gives "" without parsing. Text that does not match mBeforeDateFormat
     * throws ParseException, which is logged and also gives "". Matching text is re-emitted with
     * the same month, day and time but no year.
     */
    private fun formatTime(time: String?): String {
        return try {
            val date = if (time.isNullOrEmpty()) null else mBeforeDateFormat.parse(time)
            if (date == null) "" else mAfterDateFormat.format(date)
        } catch (e: Exception) {
            LogUtils.e(e)
            ""
        }
    }
}
