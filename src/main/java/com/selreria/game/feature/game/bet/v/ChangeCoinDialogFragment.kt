/*
 * Shows a side sheet where the player picks a chip value, in a four-column grid built from the
 * configured coins plus a final custom slot. The slot matching the coin passed in is marked, and
 * the inner adapter holds both the marked position and the value that will be returned. Tapping a
 * preset slot selects its value. Tapping the last slot opens an amount input, and the entered
 * amount is checked against the single-chip limits from the game config. Confirm passes the
 * adapter's current value to the callback.
 */
package com.selreria.game.feature.game.bet.v

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.staticvar.GameSession
import com.selreria.game.utils.BetHelper
import com.selreria.game.dialog.AmountInputDialogFragment
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.GradientRoundedButton

class ChangeCoinDialogFragment() : BaseSideSheetDialogFragment() {

    /**
     * Coin and style go into arguments so they survive recreation, but the callback is only kept
     * in a field.
     */
    constructor(mCoin: Long, mIsBlackStyle: Boolean = false, mCallback: Callback? = null) : this() {
        arguments = bundleOf("arg_coin" to mCoin, "arg_black_style" to mIsBlackStyle)
        this.mCallback = mCallback
    }

    /**
     * Reads arguments on every access; requireArguments throws if the fragment was built with the
     * no-arg constructor and never given arguments.
     */
    private val mCoin get() = requireArguments().getLong("arg_coin")
    private val mIsBlackStyle get() = requireArguments().getBoolean("arg_black_style")
    var mCallback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system, it has lost its callback, so a chosen coin would reach no one.
        if (mCallback == null) dismissAllowingStateLoss()
    }

    fun interface Callback {
        fun onCallback(coin: Long)
    }

    /**
     * Fallback limits used when the config has no bet settings; onActivityCreated replaces them.
     */
    private var minLimitCost = 2L
    private var maxLimitCost = Long.MAX_VALUE

    // Configured chip values followed by a trailing null slot for a custom amount
    val coinArray = mutableListOf<Long?>().apply {
        // With no configured coins the list is just [null], leaving only the custom slot.
        addAll(GameSession.cpGameConfig?.bet?.coins ?: mutableListOf())
        add(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_fragment_change_jetton_list_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (mIsBlackStyle) {
            dialog?.window?.setDimAmount(0f)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (mIsBlackStyle){
            requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(ResUtils.color(R.color.theme_colorWhite))
            requireView().findViewById<ConstraintLayout>(R.id.clRoot)
                .run {
                    background =  ResourcesCompat.getDrawable(this@ChangeCoinDialogFragment.resources, R.drawable.game_shape_live_dialog_bg,null)
                }
        }
        // A config value overrides the fallback only when it is non-null.
        minLimitCost = GameSession.cpGameConfig?.bet?.min_single_chip ?: minLimitCost
        maxLimitCost = GameSession.cpGameConfig?.bet?.max_single_chip ?: maxLimitCost
        dialog?.findViewById<RecyclerView>(R.id.list)?.layoutManager = GridLayoutManager(context, 4)
        // First slot equal to mCoin, or -1 so that no slot is marked; with coins [10, 50, 100,
        // null], an mCoin of 50 gives 1 and an mCoin of 30 gives -1.
        val selectedCoinIndex = mCoin.run {
            coinArray.indices.firstOrNull {
                mCoin == coinArray[it]
            } ?: -1
        }
        // The adapter starts from mCoin, so confirming without a tap returns the original coin.
        val adapter = ItemAdapter(mCoin, selectedCoinIndex)
        dialog?.findViewById<RecyclerView>(R.id.list)?.adapter = adapter
        dialog?.findViewById<GradientRoundedButton>(R.id.btnConfirm)?.setOnClickListener {
            mCallback?.onCallback(adapter.currentCoin)
            dismiss()
        }
        dialog?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.game_fragment_change_jetton_list_dialog_item,
            parent,
            false
        )
    )

    /**
     * currentCoin is the value handed back on confirm, and currentSelectedPosition is the slot
     * showing the current marker.
     */
    inner class ItemAdapter(var currentCoin: Long, var currentSelectedPosition: Int) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val coin = coinArray[position]
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCoin).text =
                if (coin == null || coin <= 0L) ResUtils.string(R.string.game_custom) else MoneyFormat.formatKMLong(
                    coin
                )
            // Text colour and background both come from BetHelper, ranked against the non-null
            // values only.
            context?.resources?.getColor(BetHelper.coinColorId(coin, coinArray.filterNotNull()))?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvCoin).setTextColor(it)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCoin)
                .setBackgroundResource(BetHelper.coinResId(coin, coinArray.filterNotNull()))
            holder.itemView.findViewById<TextView>(R.id.tvCurrentCoin).run {
                // INVISIBLE rather than GONE keeps every cell the same size.
                visibility = if (currentSelectedPosition == position) View.VISIBLE else View.INVISIBLE
            }
            holder.itemView.setOnClickListener {
                // The position is recorded at tap time, but the grid only redraws it when
                // notifyDataSetChanged runs below.
                currentSelectedPosition = position
                // The last slot (or an empty one) opens the custom amount input
                if (coin == null || position >= itemCount - 1) {
                    // The hint shows the allowed range, for example "2 - 10K" if the formatter
                    // shortens thousands that way.
                    AmountInputDialogFragment.newInstance(
                        ResUtils.string(R.string.game_modify_chips),
                        MoneyFormat.formatKMLong(minLimitCost) + " - " + MoneyFormat.formatKMLong(maxLimitCost)
                    ) { amount, dialog ->
                        if (amount < minLimitCost) {
                            Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
                        } else if (amount > maxLimitCost) {
                            Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
                        } else {
                            // The custom value is written into the slot itself, so the slot then
                            // shows that amount; because it is still the last position, tapping it
                            // again reopens the input.
                            coinArray[position] = amount
                            currentCoin = amount
                            notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    }.show(childFragmentManager, "")
                } else {
                    // coin is non-null here, so the tapped preset value becomes the result at
                    // once.
                    currentCoin = coin
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * The count includes the trailing custom slot.
         */
        override fun getItemCount() = coinArray.size
    }
}
