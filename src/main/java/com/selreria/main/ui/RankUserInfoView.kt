/*
 * A FrameLayout that shows one ranking entry. During construction it reads an optional crown
 * drawable from XML attributes and inflates its layout. bindData then fills the avatar, VIP badge,
 * name with a sex icon and crown, and picks the extra line by rank type. Star and rich entries
 * show either the money gap text or a living icon that opens the player. Betting entries show
 * rounds and win rate. Each branch sets tvExtra and ivLiving visibility, and tvExtra2 is hidden
 * first so only the betting branch shows it.
 */
package com.selreria.main.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.rank.BettingRankItem
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.common.extension.strToDouble
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

class RankUserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr:Int=0) : FrameLayout(context,attrs,defStyleAttr) {
    private var mCrownDrawable:Drawable? = null
    init {
        init(context,attrs,defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle:Int){
        // defStyle is passed as the default style attribute with no default style resource, and
        // the array must be recycled once the drawable has been read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.Main_RankUserInfoView, defStyle, 0)
        // This is null when main_crown is not set, and bindData then clears the crown image.
        mCrownDrawable = array.getDrawable(R.styleable.Main_RankUserInfoView_main_crown)
        array.recycle()
        LayoutInflater.from(context).inflate(R.layout.main_layout_rank_user_info,this,true)
    }

    fun bindData(data: RankItem, type:RankTypeEnum,isChampion : Boolean = false) {
        ImageLoader.loadCircleCrop(data.avatar,findViewById<ImageView>(R.id.ivAvatar))
        ImageLoader.loadVip(data.type, data.vip,findViewById<ImageView>(R.id.ivLevel))
        findViewById<AppCompatTextView>(R.id.tvName).run {
            // The icon goes in the end slot. Sex 1 and 2 pick their drawables, and any other value
            // passes 0, which removes the icon.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,
                when (data.sex) {
                    1 -> R.drawable.lib_live_ic_live_room_man
                    2 -> R.drawable.lib_live_ic_live_room_girl
                    else -> 0
                },0)
        }
        findViewById<AppCompatTextView>(R.id.tvName).text = data.nickname
        findViewById<ImageView>(R.id.ivCrown).setImageDrawable(mCrownDrawable)
        findViewById<TextView>(R.id.tvExtra2).visibility = View.GONE
        when(type){
            RankTypeEnum.STAR,RankTypeEnum.RICH -> {
                // 是否有直播间
                if (data.live_id == "0" || data.live_id == null) {
                    // The champion gets empty but still visible text; everyone else gets money
                    // parsed to a double and formatted by formatKM.
                    findViewById<TextView>(R.id.tvExtra).text = if(!isChampion) ResUtils.string(R.string.common_rank_behind,
                        MoneyFormat.formatKM(data.money.strToDouble())
                    ) else ""

                    findViewById<TextView>(R.id.tvExtra).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivLiving).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.tvExtra).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivLiving).visibility = View.VISIBLE
                    ImageLoader.load(R.drawable.main_ic_living,findViewById<ImageView>(R.id.ivLiving))
                    // 直播间点击跳转
                    findViewById<ImageView>(R.id.ivLiving).clickWithTrigger {
                        AppRouter.routePlayerActivity(arrayOf(LiveItem().apply {
                            live_id = data.live_id
                        }),0, LiveListCategoryParams(categoryId = LiveCategoryIdEnums.SINGLE.value()))
                    }
                }
            }
            RankTypeEnum.BETTING -> {
                // 积分竞猜列表处理
                if (data is BettingRankItem) {
                    findViewById<TextView>(R.id.tvExtra).text =
                        ResUtils.string(R.string.main_round, data.all_num, data.win_num)
                    findViewById<TextView>(R.id.tvExtra2).text =
                        ResUtils.string(R.string.main_win_rate, data.winning_probability)
                }
                findViewById<TextView>(R.id.tvExtra).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvExtra2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivLiving).visibility = View.GONE

            }
            else -> {
                // Every other rank type uses the same money line as a star or rich user with no
                // live room, without checking live_id.
                findViewById<TextView>(R.id.tvExtra).text = if(!isChampion) ResUtils.string(R.string.common_rank_behind,
                    MoneyFormat.formatKM(data.money.strToDouble())
                ) else ""

                findViewById<TextView>(R.id.tvExtra).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivLiving).visibility = View.GONE
            }
        }


    }
}
