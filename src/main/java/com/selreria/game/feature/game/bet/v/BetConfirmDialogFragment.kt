/*
 * Shows a side-sheet dialog that confirms a bet by hosting a BetConfirmFragment. Callers either
 * use the constructor with ready bet items, or newInstance, which parses a follow order's detail
 * string into items. Every value except the callback is stored in the arguments bundle and read
 * back through getters, so these values survive when the fragment is recreated.
 */
package com.selreria.game.feature.game.bet.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.selreria.common.extension.strToLong
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.GameFollowOrder
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * 投注确认
 */
class BetConfirmDialogFragment() : BaseSideSheetDialogFragment() {

    /**
     * Packs everything into arguments so the system can rebuild the dialog through the no-argument
     * constructor; the items are copied into an ArrayList for putParcelableArrayList.
     */
    constructor(
        gameType: String,
        round: BetRound,
        betItemList: MutableList<BetItemInfo>,
        liveUid: String = "0",
        mMultiple: Int = 1,
        isBlackStyle: Boolean = false,
        callback: ((betSuccess: Boolean) -> Unit)? = null,
    ) : this() {
        arguments = bundleOf("arg_game_type" to gameType, "arg_round" to round, "arg_live_uid" to liveUid,
            "arg_multiple" to mMultiple, "arg_black_style" to isBlackStyle)
            .apply { putParcelableArrayList("arg_bet_items", ArrayList(betItemList)) }
        this.callback = callback
    }

    /**
     * Each getter reads the arguments on every access; requireArguments throws when none were set,
     * and the double-bang throws if a key is absent.
     */
    private val gameType get() = requireArguments().getString("arg_game_type")!!
    private val round get() = requireArguments().getParcelable<BetRound>("arg_round")!!
    private val betItemList get() = requireArguments().getParcelableArrayList<BetItemInfo>("arg_bet_items")!!
    private val liveUid get() = requireArguments().getString("arg_live_uid")!!
    private val mMultiple get() = requireArguments().getInt("arg_multiple")
    private val isBlackStyle get() = requireArguments().getBoolean("arg_black_style")
    // A rebuilt dialog still places the bet; only this notification is gone.
    private var callback: ((betSuccess: Boolean) -> Unit)? = null

    companion object {

        fun newInstance(
            order: GameFollowOrder,
            round: BetRound,
            liveUid: String = "0"
        ): BetConfirmDialogFragment {

            // 根据 gameType 决定 key 的拼接规则
            val betItemList: MutableList<BetItemInfo> =
                if (GameTypeEnum.getGameTypeValue(order.game) == GameTypeEnum.SONIC4D.value()) {
                    // 四D玩法：detail 用 "@" 分隔
                    mutableListOf(BetItemInfo().apply {
                        gameType = order.game
                        // Only the first two @ parts are used: for X@K:50; betPlayKey is X, key is
                        // K, and coin is 50 once the semicolon is stripped.
                        val parts = order.detail?.split("@")
                        betPlayKey = parts?.getOrNull(0)
                        parts?.getOrNull(1)?.split(":")?.let {
                            key = it.getOrNull(0)
                            // A missing amount gives coin 0; with no part after @, key and coin
                            // are not set.
                            coin = it.getOrNull(1)?.replace(";","")?.strToLong() ?: 0 // 金额
                        }
                    })
                } else {
                    // 普通玩法：按 ";" 拆分为多个下注类型，如 "1_t:66;2_f:77;"
                    mutableListOf<BetItemInfo>().apply {
                        // A trailing semicolon yields an empty piece, which has no colon and fails
                        // the size check.
                        order.detail?.split(";")?.forEach { detail ->
                            BetItemInfo().apply info@{ 
                                detail.split(":").let {
                                    // Pieces whose amount is not an integer are dropped; 1_t:66
                                    // gives key 1_t, coin 66 and betPlayKey 1.
                                    if (it.size > 1 && it[1].toIntOrNull() != null) {
                                        key = it[0]
                                        coin = it[1].strToLong()
                                        it[0].split("_").apply {
                                            if (isNotEmpty()) {
                                                betPlayKey = get(0)
                                                // The split result is read-only, so add resolves to
                                                // the item list being built.
                                                add(this@info)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            // 默认倍数为 1
            val multiple: Int = order.multiple ?: 1

            // Follow orders always use the black style and pass no callback; a null game becomes
            // an empty string.
            return BetConfirmDialogFragment(
                order.game ?: "",
                round,
                ArrayList(betItemList),
                liveUid,
                multiple,
                isBlackStyle = true,
                null
            )
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.game_dialog_fragment_bet_confirm, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Skipped on restore, because the child fragment manager re-creates the child itself, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().add(
            R.id.flContent,
            BetConfirmFragment(
                gameType, round, betItemList, liveUid, mMultiple, this, isBlackStyle, callback
            )
        ).commit()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        
        if (isBlackStyle) {
            window.setDimAmount(0f)  // 把背景遮罩变透明
        }
        
        // Only the landscape branch resizes the window, to full width and the height percentHeight
        // returns for 0.55.
        OrientationHelper.handleOrientation(activity?.requestedOrientation, landscape = {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, percentHeight(0.55f))
        })
    }
}
