/*
 * Renders one game-platform row in a MultiType list: logo, name, balance, and transfer-in and
 * transfer-out buttons that open a ScoreTransDialog. On every bind, the holder registers an
 * observer on viewModel.mGameAccounts. Tapping refresh asks the view model for that platform's
 * accounts. When the LiveData emits a list whose first entry has this row's platform, the row is
 * redrawn from that entry. Observers are removed on rebind and on recycle, so each holder keeps at
 * most one registration.
 */
package com.selreria.thirdgame

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.extension.strToDouble
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.MoneyFormat
import com.selreria.theme.ui.widgets.clickWithTrigger

class ExchangePlatformItemView(private val manager: FragmentManager, private val viewModel: ThirdGameViewModel) :
    ItemViewDelegate<GameAccountBean, ExchangePlatformItemView.ViewHolder>() {
    /**
     * Saved at view creation and later cast to ScoreExchangeActivity to act as lifecycle owner, so
     * this delegate only works inside that activity.
     */
    private var mContext: Context? = null
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.mContext = context
        val root = LayoutInflater.from(context)
            .inflate(R.layout.third_game_item_exchange_platform, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The observer currently registered for this holder, kept so it can be unregistered.
         */
        var accountsObserver: Observer<List<GameAccountBean>?>? = null
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.accountsObserver?.let { viewModel.mGameAccounts.removeObserver(it) }
        holder.accountsObserver = null
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameAccountBean) {
        // Without this removal, a reused holder would keep reacting to its previous item's
        // platform as well.
        holder.accountsObserver?.let { viewModel.mGameAccounts.removeObserver(it) }
        val accountsObserver = Observer<List<GameAccountBean>?> {
                // Only the first entry is checked. If it belongs to platform "A" and this row
                // shows "B", the row stays unchanged.
                if (!it.isNullOrEmpty()) {
                    val b = it[0]
                    if (!b.platform.isNullOrBlank() && b.platform == item.platform) {
                        setItemData(holder, b, true)
                    }
                }
            }
        holder.accountsObserver = accountsObserver
        // Tied to the activity's lifecycle. If the LiveData already holds a value once the
        // activity is started, the observer receives it right away.
        viewModel.mGameAccounts.observe((mContext as ScoreExchangeActivity), accountsObserver)
        setItemData(holder, item)
        // Spins the refresh icon from 0 to 360 degrees, then requests fresh accounts. A null
        // platform only animates.
        holder.itemView.findViewById<ImageView>(R.id.ivPfBalanceRefresh).clickWithTrigger {
            holder.itemView.findViewById<ImageView>(R.id.ivPfBalanceRefresh).startAnimation(AnimUtil.getRotateAnimation(fromDegrees = 0f, toDegrees = 360f, 500))
            item.platform?.let {
                viewModel.getThirdAccounts(it)
            }
        }
    }

    /**
     * When isRefresh is true, the name is left unchanged and only the icon, balance and buttons
     * are redrawn.
     */
    private fun setItemData(holder: ViewHolder, item: GameAccountBean, isRefresh: Boolean = false) {
        // icon
        ImageLoader.loadPlaceHolder(item.icon, holder.itemView.findViewById(R.id.ivPfLogo), R.drawable.theme_shape_button_grey)

        // 遊戲平台
        if (!isRefresh) {
            holder.itemView.findViewById<TextView>(R.id.tvPfName).text = item.name
        }

        // 平台餘額
        holder.itemView.findViewById<TextView>(R.id.tvPfBalance).text = MoneyFormat.format(item.balance)

        // 轉入按鈕
        if (item.is_transfer == "1") {
            holder.itemView.findViewById<TextView>(R.id.btnScoreIn).setBackgroundResource(R.drawable.theme_shape_button_blue)
            holder.itemView.findViewById<TextView>(R.id.btnScoreIn).clickWithTrigger {
                ScoreTransDialog(manager, TransTypeEnum.SCORE_UP, viewModel, item).showDialog()
            }
        } else {
            // A disabled button gets a grey background and is marked not clickable.
            holder.itemView.findViewById<TextView>(R.id.btnScoreIn).setBackgroundResource(R.drawable.theme_shape_bg_cd)
            holder.itemView.findViewById<TextView>(R.id.btnScoreIn).isClickable = false
        }
        // 轉出按鈕
        if (item.is_transfer == "1" && (item.balance ?: "").strToDouble() > 0) {
            holder.itemView.findViewById<TextView>(R.id.btnScoreOut).setBackgroundResource(R.drawable.theme_shape_button_pink)
            holder.itemView.findViewById<TextView>(R.id.btnScoreOut).clickWithTrigger {
                ScoreTransDialog(manager, TransTypeEnum.SCORE_DOWN, viewModel, item).showDialog()
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.btnScoreOut).setBackgroundResource(R.drawable.theme_shape_bg_cd)
            holder.itemView.findViewById<TextView>(R.id.btnScoreOut).isClickable = false
        }
    }
}
