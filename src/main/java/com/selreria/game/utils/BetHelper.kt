/*
 * Gathers the stateless lookups that the betting screens share. They map game-type and bet-type
 * strings to icons, display names, grid column counts, item spacing and result-cell delegates,
 * decide whether a bet may be placed, and derive zodiac labels from a draw date. Most game-based
 * lookups first pass the raw game string through GameTypeEnum.getGameTypeValue and compare the
 * result with enum values, so a null or unrecognised game falls into each when's else branch.
 * Names are read from the language map in GameSession.cpGameConfig, so they resolve only after
 * that config is loaded. The zodiac helpers combine Lauar year arithmetic with the
 * GameSession.shengXiaos table.
 */
package com.selreria.game.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.game.bean.enums.OrderStatusEnum
import com.selreria.game.itemview.bet.result.KuaiLeShiFenItemViewDelegate
import com.selreria.game.itemview.bet.result.KuaiSanItemViewDelegate
import com.selreria.game.itemview.bet.result.Lauar
import com.selreria.game.itemview.bet.result.LiuHeCaiItemViewDelegate
import com.selreria.game.itemview.bet.result.PrizeNumberItemViewDelegate
import com.selreria.game.itemview.bet.result.SaiCheItemViewDelegate
import com.selreria.game.itemview.bet.result.SanQiuItemViewDelegate
import com.selreria.game.itemview.bet.result.ShiShiCaiItemViewDelegate
import com.selreria.game.itemview.bet.result.ShiYiXuanWuItemViewDelegate
import com.selreria.game.itemview.bet.result.XingYunNongchangItemViewDelegate
import com.selreria.game.itemview.bet.result.YuXiaXieItemViewDelegate
import com.selreria.game.staticvar.GameSession
import com.scwang.smart.refresh.layout.util.SmartUtil
import java.util.Calendar
import java.util.Date

/**
 * Singleton with no mutable state; its two private arrays are read-only tables indexed by a coin's
 * position in the caller's preset coin list.
 */
object BetHelper {
    /**
     * Entry i is the icon for the i-th preset coin given to coinResId, so at most seven presets
     * get their own artwork and any later position gets the custom icon.
     */
    private val coinIconArray = intArrayOf(
        R.mipmap.img_coin_1,
        R.mipmap.img_coin_2,
        R.mipmap.img_coin_3,
        R.mipmap.img_coin_4,
        R.mipmap.img_coin_5,
        R.mipmap.img_coin_6,
        R.mipmap.img_coin_7
    )

    /**
     * Parallel to coinIconArray with the same indexing; keep both arrays the same length and order
     * so a coin's icon and text colour stay paired.
     */
    private val coinTextColorArray = intArrayOf(
        R.color.game_coin_color_1,
        R.color.game_coin_color_2,
        R.color.game_coin_color_3,
        R.color.game_coin_color_4,
        R.color.game_coin_color_5,
        R.color.game_coin_color_6,
        R.color.game_coin_color_7
    )


    /**
     * Returns a fresh six-element list on every call: YU_XIA_XIE and SAN_QIU have their own
     * artwork, and every other game, including a null or unknown one, gets the dice faces.
     */
    fun getBetItemIconArray(gameType: String?): List<Int> {
        return when (GameTypeEnum.getGameTypeValue(gameType)) {
            GameTypeEnum.YU_XIA_XIE.value() -> arrayListOf(
                R.mipmap.game_ic_yxx_1,
                R.mipmap.game_ic_yxx_2,
                R.mipmap.game_ic_yxx_3,
                R.mipmap.game_ic_yxx_4,
                R.mipmap.game_ic_yxx_5,
                R.mipmap.game_ic_yxx_6
            )
            GameTypeEnum.SAN_QIU.value() -> arrayListOf(
                R.mipmap.game_ic_sanqiu_1,
                R.mipmap.game_ic_sanqiu_2,
                R.mipmap.game_ic_sanqiu_3,
                R.mipmap.game_ic_sanqiu_4,
                R.mipmap.game_ic_sanqiu_5,
                R.mipmap.game_ic_sanqiu_6
            )
            else -> arrayListOf(
                R.mipmap.ic_dice_1,
                R.mipmap.ic_dice_2,
                R.mipmap.ic_dice_3,
                R.mipmap.ic_dice_4,
                R.mipmap.ic_dice_5,
                R.mipmap.ic_dice_6
            )
        }
    }

    /**
     * Finds the coin's position in coinArray and returns the icon at that position. Example: coin
     * 100 with coinArray [10, 100, 500] matches at i = 1 and yields img_coin_2. The loop never
     * breaks, so a value listed twice takes the later index. A null list, a null coin or an
     * unlisted coin keeps img_coin_custom.
     */
    fun coinResId(coin: Long?, coinArray: List<Long>?): Int {
        var resId = R.mipmap.img_coin_custom

        coinArray?.let {
            for (i in 0 until coinArray.size) {
                // The size check lets a preset list longer than seven entries fall back to the
                // custom icon for its extra positions instead of indexing past the array.
                if (coinArray[i] == coin && coinIconArray.size > i) {
                    resId = coinIconArray[i]
                }
            }
        }

        return resId
    }

    /**
     * Mirrors coinResId over the text colours with the same matching and fallback, so both methods
     * must be given the same coinArray to stay in step.
     */
    fun coinColorId(coin: Long?, coinArray: List<Long>?): Int {
        var color = R.color.game_coin_color_custom

        coinArray?.let {
            for (i in 0 until coinArray.size) {
                if (coinArray[i] == coin && coinTextColorArray.size > i) {
                    color = coinTextColorArray[i]
                }
            }
        }

        return color
    }

    /**
     * Looks up the game's icon string in the loaded config; the result is null when the config,
     * its icon map or the key is missing.
     */
    fun getGameIcon(game: String?): String? {
        return GameSession.cpGameConfig?.icon?.get(game)
    }

    /**
     * Maps each character of key to an icon and silently drops any character outside '1' to '6'.
     * Example: "135" gives icons 1, 3 and 5, and "1_2" gives icons 1 and 2. A null key gives an
     * empty list.
     */
    fun getYxxBetIcon(key: String?): List<Int> {
        val result = mutableListOf<Int>()
        key?.toCharArray()?.forEach { char ->
            val icon = when (char) {
                '1' -> R.mipmap.game_ic_yxx_1
                '2' -> R.mipmap.game_ic_yxx_2
                '3' -> R.mipmap.game_ic_yxx_3
                '4' -> R.mipmap.game_ic_yxx_4
                '5' -> R.mipmap.game_ic_yxx_5
                '6' -> R.mipmap.game_ic_yxx_6
                else -> null
            }
            icon?.let { result.add(it) }
        }
        return result
    }

    /**
     * Returns an empty string when no translation is found, while getBetTypeName and getGameName
     * return null for the same lookup; choose based on whether the caller can take null.
     */
    fun getBetItemName(key: String?): String {
        return GameSession.cpGameConfig?.lang?.get(key) ?: ""
    }

    fun getBetTypeName(key: String?): String? {
        return GameSession.cpGameConfig?.lang?.get(key)
    }

    /**
     * Three composite keys are built by joining two language entries; every other key is looked up
     * directly.
     */
    fun getBetTypeNameForPlayBar(key: String?, gameType: String?): String? {
        return when (key) {
            "dibaqiuliangmian" -> GameSession.cpGameConfig?.lang?.get("dibaqiu") + GameSession.cpGameConfig?.lang?.get(
                "liangmian"
            )

            "diyiqiuvsdiwuqiu" ->
                GameSession.cpGameConfig?.lang?.get("fast_5d_diyiqiu_2") + "VS" + GameSession.cpGameConfig?.lang?.get("fast_5d_diwuqiu")

            "diyiqiuliangmian" -> {
                // For this key the label depends on the game: only SHI_YI_XUAN_WU and SHI_SHI_CAI
                // get a composite name. Any other game gets an empty string, not the plain lookup
                // of "diyiqiuliangmian".
                when (GameTypeEnum.getGameTypeValue(gameType)) {
                    GameTypeEnum.SHI_YI_XUAN_WU.value() ->
                        GameSession.cpGameConfig?.lang?.get("guess_number_diyiqiu") + GameSession.cpGameConfig?.lang?.get(
                            "guess_number_liangmian"
                        )
                    GameTypeEnum.SHI_SHI_CAI.value() ->
                        GameSession.cpGameConfig?.lang?.get("fast_5d_diyiqiu_1") + GameSession.cpGameConfig?.lang?.get("fast_5d_liangmian")
                    else -> ""
                }
            }
            else -> GameSession.cpGameConfig?.lang?.get(key)
        }
    }

    fun getGameName(key: String?): String? {
        return GameSession.cpGameConfig?.lang?.get(key)
    }

    /**
     * Returns the second underscore-separated segment of key. Examples: "tema_08" gives "08",
     * "a_b_c" gives "b", "abc_" gives "", and a key without an underscore, or a null key, gives
     * null.
     */
    fun parseItemValue(key: String?): String? {
        var value: String? = null
        val split = key?.split("_")
        val number: Int = split?.size ?: 0
        if (number > 1) {
            value = split?.get(1)
        }
        return value
    }

    /**
     * Spacing for result cells in history lists. Dice-style games (KUSAI_SAN, YU_XIA_XIE, TOUBAO,
     * SAN_QIU) get 14dp, the listed number games get 6dp, and any other game gets 0.
     */
    fun getBetResultItemDecorationInHistory(game: String?): RecyclerView.ItemDecoration {
        val space = when (GameTypeEnum.getGameTypeValue(game)) {
            GameTypeEnum.KUSAI_SAN.value(), GameTypeEnum.YU_XIA_XIE.value(), GameTypeEnum.TOUBAO.value(), GameTypeEnum.SAN_QIU.value(),
            -> SmartUtil.dp2px(14f)
            GameTypeEnum.LIU_HE_CAI.value() -> SmartUtil.dp2px(6f)
            GameTypeEnum.SHI_SHI_CAI.value(), GameTypeEnum.SONIC4D.value() -> SmartUtil.dp2px(6f)
            GameTypeEnum.SAI_CHE.value() -> SmartUtil.dp2px(6f)
            GameTypeEnum.SHI_YI_XUAN_WU.value() -> SmartUtil.dp2px(6f)
            GameTypeEnum.KUAI_LE_SHI_FEN.value() -> SmartUtil.dp2px(6f)
            GameTypeEnum.XING_YUN_NONG_CHANG.value() -> SmartUtil.dp2px(6f)
            else -> 0
        }
        // Only the right offset is set, and it is set on every item, including the last one in the
        // row.
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.right = space
            }
        }
    }

    /**
     * Header variant of the history decoration. The dice-style games keep 14dp, but the number
     * games use tighter per-game gaps, for example 1dp for SAI_CHE and 3dp for LIU_HE_CAI.
     */
    fun getBetResultItemDecorationInHeader(game: String?): RecyclerView.ItemDecoration {
        val space = when (GameTypeEnum.getGameTypeValue(game)) {
            GameTypeEnum.KUSAI_SAN.value(), GameTypeEnum.YU_XIA_XIE.value(), GameTypeEnum.TOUBAO.value(), GameTypeEnum.SAN_QIU.value(),
            -> SmartUtil.dp2px(14f)
            GameTypeEnum.LIU_HE_CAI.value() -> SmartUtil.dp2px(3f)
            GameTypeEnum.SHI_SHI_CAI.value(), GameTypeEnum.SONIC4D.value() -> SmartUtil.dp2px(10f)
            GameTypeEnum.SAI_CHE.value() -> SmartUtil.dp2px(1f)
            GameTypeEnum.SHI_YI_XUAN_WU.value() -> SmartUtil.dp2px(10f)
            GameTypeEnum.KUAI_LE_SHI_FEN.value() -> SmartUtil.dp2px(4f)
            GameTypeEnum.XING_YUN_NONG_CHANG.value() -> SmartUtil.dp2px(4f)
            else -> 0
        }
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.right = space
            }
        }
    }

    /**
     * Chooses the cell delegate for the header's result row. Dice-style games get a 22dp cell, and
     * number games get 17dp plus 10f. Only LiuHeCaiItemViewDelegate receives colorId and date.
     * Unknown games fall back to PrizeNumberItemViewDelegate with the same arguments as SONIC4D.
     */
    fun getBetResultItemViewDelegateInHeader(
        game: String?,
        date: String?,
        colorId: Int = R.color.theme_textColorPrimary,
    ): ItemViewDelegate<String, out RecyclerView.ViewHolder> {
        return when (GameTypeEnum.getGameTypeValue(game)) {
            GameTypeEnum.KUSAI_SAN.value(), GameTypeEnum.TOUBAO.value() -> KuaiSanItemViewDelegate(SmartUtil.dp2px(22f))
            GameTypeEnum.SAN_QIU.value() -> SanQiuItemViewDelegate(SmartUtil.dp2px(22f))
            GameTypeEnum.YU_XIA_XIE.value() -> YuXiaXieItemViewDelegate(SmartUtil.dp2px(22f))
            GameTypeEnum.LIU_HE_CAI.value() -> LiuHeCaiItemViewDelegate(SmartUtil.dp2px(17f), 10f, colorId, date)
            GameTypeEnum.SHI_SHI_CAI.value() -> ShiShiCaiItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.SONIC4D.value() -> PrizeNumberItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.SAI_CHE.value() -> SaiCheItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.SHI_YI_XUAN_WU.value() -> ShiYiXuanWuItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.KUAI_LE_SHI_FEN.value() -> KuaiLeShiFenItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.XING_YUN_NONG_CHANG.value() -> XingYunNongchangItemViewDelegate(SmartUtil.dp2px(17f))
            else -> PrizeNumberItemViewDelegate(SmartUtil.dp2px(17f), 10f)
        }
    }

    /**
     * Matches getBetResultItemViewDelegateInHeader branch for branch, except that the LIU_HE_CAI
     * colour is fixed to theme_colorWhite instead of being supplied by the caller.
     */
    fun getBetResultItemViewDelegateInLive(
        game: String?,
        date: String?,
    ): ItemViewDelegate<String, out RecyclerView.ViewHolder> {
        return when (GameTypeEnum.getGameTypeValue(game)) {
            GameTypeEnum.KUSAI_SAN.value(), GameTypeEnum.TOUBAO.value() -> KuaiSanItemViewDelegate(SmartUtil.dp2px(22f))
            GameTypeEnum.SAN_QIU.value() -> SanQiuItemViewDelegate(SmartUtil.dp2px(22f))
            GameTypeEnum.YU_XIA_XIE.value() -> YuXiaXieItemViewDelegate(SmartUtil.dp2px(22f))
            GameTypeEnum.LIU_HE_CAI.value() -> LiuHeCaiItemViewDelegate(
                SmartUtil.dp2px(17f),
                10f,
                R.color.theme_colorWhite,
                date
            )
            GameTypeEnum.SHI_SHI_CAI.value() -> ShiShiCaiItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.SONIC4D.value() -> PrizeNumberItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.SAI_CHE.value() -> SaiCheItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.SHI_YI_XUAN_WU.value() -> ShiYiXuanWuItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.KUAI_LE_SHI_FEN.value() -> KuaiLeShiFenItemViewDelegate(SmartUtil.dp2px(17f), 10f)
            GameTypeEnum.XING_YUN_NONG_CHANG.value() -> XingYunNongchangItemViewDelegate(SmartUtil.dp2px(17f))
            else -> PrizeNumberItemViewDelegate(SmartUtil.dp2px(17f), 10f)
        }
    }


    /**
     * Uses larger arguments than the header variant: 24dp and 12f throughout. It also passes
     * game_bg_prize_round_red to SHI_SHI_CAI, SHI_YI_XUAN_WU, KUAI_LE_SHI_FEN and the fallback, so
     * here an unknown game and SONIC4D no longer render alike.
     */
    fun getBetResultItemViewDelegateInHistory(
        game: String?,
        date: String?,
        colorId: Int = R.color.theme_textColorPrimary,
    ): ItemViewDelegate<String, out RecyclerView.ViewHolder> {
        return when (GameTypeEnum.getGameTypeValue(game)) {
            GameTypeEnum.KUSAI_SAN.value(), GameTypeEnum.TOUBAO.value() -> KuaiSanItemViewDelegate(SmartUtil.dp2px(24f))
            GameTypeEnum.SAN_QIU.value() -> SanQiuItemViewDelegate(SmartUtil.dp2px(24f))
            GameTypeEnum.YU_XIA_XIE.value() -> YuXiaXieItemViewDelegate(SmartUtil.dp2px(24f))
            GameTypeEnum.LIU_HE_CAI.value() -> LiuHeCaiItemViewDelegate(SmartUtil.dp2px(24f), 12f, colorId, date)
            GameTypeEnum.SHI_SHI_CAI.value() -> ShiShiCaiItemViewDelegate(
                SmartUtil.dp2px(24f),
                12f,
                R.drawable.game_bg_prize_round_red
            )
            GameTypeEnum.SONIC4D.value() -> PrizeNumberItemViewDelegate(SmartUtil.dp2px(24f), 12f)
            GameTypeEnum.SAI_CHE.value() -> SaiCheItemViewDelegate(SmartUtil.dp2px(24f), 12f)
            GameTypeEnum.SHI_YI_XUAN_WU.value() -> ShiYiXuanWuItemViewDelegate(
                SmartUtil.dp2px(24f),
                12f,
                R.drawable.game_bg_prize_round_red
            )
            GameTypeEnum.KUAI_LE_SHI_FEN.value() -> KuaiLeShiFenItemViewDelegate(
                SmartUtil.dp2px(24f),
                12f,
                R.drawable.game_bg_prize_round_red
            )
            GameTypeEnum.XING_YUN_NONG_CHANG.value() -> XingYunNongchangItemViewDelegate(SmartUtil.dp2px(24f))
            else -> PrizeNumberItemViewDelegate(SmartUtil.dp2px(24f), 12f, R.drawable.game_bg_prize_round_red)
        }
    }

    /**
     * Dice-style games keep 24dp and number games use 19dp. SAI_CHE takes 12f while the other
     * number games take 10f.
     */
    fun getBetResultItemViewDelegateInBetRecordDetails(
        game: String?,
        date: String?,
    ): ItemViewDelegate<String, out RecyclerView.ViewHolder> {
        return when (GameTypeEnum.getGameTypeValue(game)) {
            GameTypeEnum.KUSAI_SAN.value(), GameTypeEnum.TOUBAO.value() -> KuaiSanItemViewDelegate(SmartUtil.dp2px(24f))
            GameTypeEnum.SAN_QIU.value() -> SanQiuItemViewDelegate(SmartUtil.dp2px(24f))
            GameTypeEnum.YU_XIA_XIE.value() -> YuXiaXieItemViewDelegate(SmartUtil.dp2px(24f))
            GameTypeEnum.LIU_HE_CAI.value() -> LiuHeCaiItemViewDelegate(
                SmartUtil.dp2px(19f),
                10f,
                R.color.theme_textColorPrimary,
                date
            )
            GameTypeEnum.SHI_SHI_CAI.value() -> ShiShiCaiItemViewDelegate(SmartUtil.dp2px(19f), 10f)
            GameTypeEnum.SONIC4D.value() -> PrizeNumberItemViewDelegate(SmartUtil.dp2px(19f), 10f)
            GameTypeEnum.SAI_CHE.value() -> SaiCheItemViewDelegate(SmartUtil.dp2px(19f), 12f)
            GameTypeEnum.SHI_YI_XUAN_WU.value() -> ShiYiXuanWuItemViewDelegate(SmartUtil.dp2px(19f), 10f)
            GameTypeEnum.KUAI_LE_SHI_FEN.value() -> KuaiLeShiFenItemViewDelegate(SmartUtil.dp2px(19f), 10f)
            GameTypeEnum.XING_YUN_NONG_CHANG.value() -> XingYunNongchangItemViewDelegate(SmartUtil.dp2px(19f))
            else -> PrizeNumberItemViewDelegate(SmartUtil.dp2px(19f), 10f)
        }
    }

    /**
     * Compares the raw status string with each OrderStatusEnum value; a null or unmatched status
     * yields an empty string.
     */
    fun getStatusName(status: String?): String {
        return when (status) {
            OrderStatusEnum.NOT_lOTTERY.value() -> ResUtils.string(R.string.game_bet_record_state_undraw)
            OrderStatusEnum.WINNING.value() -> ResUtils.string(R.string.game_winning)
            OrderStatusEnum.NOT_WINNING.value() -> ResUtils.string(R.string.game_not_winning)
            OrderStatusEnum.DRAW_AWARD_REFUND.value() -> ResUtils.string(R.string.game_draw_award_refund)
            OrderStatusEnum.CANCEL.value() -> ResUtils.string(R.string.game_bet_record_state_cancel)
            OrderStatusEnum.FAILED.value() -> ResUtils.string(R.string.game_betting_failed)
            else -> ""
        }
    }

    /**
     * Runs the checks in a fixed order, shows a toast only for the first one that fails, and
     * returns false. It returns true only when every check passes. Example: balance 50 and cost 80
     * shows the insufficient-balance toast even if 80 also exceeds the maximum.
     */
    fun canBet(context: Context?, round: BetRound?, balance: Double, cost: Double, betItemList: List<BetItemInfo>): Boolean {
        // Without a loaded config or bet section the cap becomes Long.MAX_VALUE, so the cost > max
        // branch cannot trigger.
        val max = GameSession.cpGameConfig?.bet?.max_bet_amount ?: Long.MAX_VALUE
        when {
            round?.is_locking == true -> {
                Toaster.show(context?.getString(R.string.game_stop_betting))
            }
            betItemList.isEmpty() -> {
                Toaster.show(context?.getString(R.string.game_please_select_bet_item))
            }
            balance < cost -> {
                Toaster.show(context?.getString(R.string.game_not_sufficient_balance))
            }
            cost > max -> {
                Toaster.show(context?.getString(R.string.game_exceed_the_maximum_amount,max.toString()))
            }
            // The anchor check comes last, so an anchor is told about a locked round, an empty
            // selection or the balance before being told that anchors cannot bet.
            UserLiveData.get().value?.type == UserTypeEnum.ANCHOR.value() -> {
                Toaster.show(context?.getString(R.string.game_anchors_may_not_place_bets))
            }
            else -> return true
        }
        return false
    }

    /**
     * Bet-type keys are tested before the game, so a key with its own column count overrides it.
     * Example: a SONIC4D game with the SAN_JUN key gets 3 columns. Other SONIC4D keys get 5, and
     * everything else gets 4.
     */
    fun getBetItemLayoutManager(context: Context, key: String?, game: String): GridLayoutManager {
        return when {
            key == BetTypeEnum.SAN_JUN.value() || key == BetTypeEnum.SANJUN_REAL.value() || key == BetTypeEnum.QUAN_WEI.value() ||
                    key == BetTypeEnum.DUAN_PAI.value() || key == BetTypeEnum.TE_MA_SE_BO.value() || key == BetTypeEnum.DI_YI_QIU_VS_DI_WU_QIU.value() ->
                GridLayoutManager(context, 3)
            key == BetTypeEnum.TE_MA_SHENG_XIAO.value() -> GridLayoutManager(context, 6)
            key == BetTypeEnum.QUAN_WU_ZHONG_YI.value() -> GridLayoutManager(context, 5)
            key == BetTypeEnum.GUAN_JUN_DAN_MA.value() -> GridLayoutManager(context, 5)
            GameTypeEnum.getGameTypeValue(game) == GameTypeEnum.SONIC4D.value()-> GridLayoutManager(context, 5)
            else -> GridLayoutManager(context, 4)
        }
    }

    /**
     * The live-room grid depends on the key only, except QUAN_WU_ZHONG_YI, which gets 6 columns
     * under SHI_YI_XUAN_WU and 5 otherwise. The default is 3 columns, unlike the 4 used by
     * getBetItemLayoutManager.
     */
    fun getLiveRoomBetItemLayoutManager(context: Context, key: String?, gameType: String?): GridLayoutManager {
        return when {
            key == BetTypeEnum.SAN_JUN.value() || key == BetTypeEnum.TE_MA_SE_BO.value() || key == BetTypeEnum.DUAN_PAI.value() ->
                GridLayoutManager(context, 3)
            key == BetTypeEnum.TE_MA_SHENG_XIAO.value() -> GridLayoutManager(context, 6)
            key == BetTypeEnum.ZONG_HE.value() || key == BetTypeEnum.TE_MA_LIANG_MIAN.value() || key == BetTypeEnum.DI_YI_QIU_LIANG_MIAN.value()
                    || key == BetTypeEnum.GUAN_YA_HE.value() || key == BetTypeEnum.GUAN_JUN_LIANG_MIAN.value() || key == BetTypeEnum.DI_BA_QIU_LIANG_MIAN.value() ->
                GridLayoutManager(context, 4)
            key == BetTypeEnum.QUAN_WU_ZHONG_YI.value() ->
                GridLayoutManager(context, if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.SHI_YI_XUAN_WU.value()) 6 else 5)
            key == BetTypeEnum.GUAN_JUN_DAN_MA.value() -> GridLayoutManager(context, 5)
            // This branch yields the same 3 columns as the else branch.
            key == BetTypeEnum.DI_YI_QIU_VS_DI_WU_QIU.value() -> GridLayoutManager(context, 3)
            else -> GridLayoutManager(context, 3)
        }
    }

    /**
     * The record API's date parameter is formatted by DateUtils.formatYYYYMMDD.
     */
    fun getDateForRecordApiParams(date: Date): String {
        return DateUtils.formatYYYYMMDD(date)
    }

    /**
     * For LIU_HE_CAI with more than six cards, a "+" is inserted at index 6 of a copied list.
     * Example: seven cards a to g become a, b, c, d, e, f, "+", g. Exactly six cards stay
     * unchanged, and null stays null. Other games get back the same array they passed in.
     */
    fun getShowCards(gameType: String?, cards: Array<String>?): Array<String>? {
        return if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.LIU_HE_CAI.value()) {
            val list = cards?.toMutableList()
            if ((list?.size ?: 0) > 6) {
                list?.add(6, "+")
            }
            list?.toTypedArray()
        } else {
            cards
        }
    }

    /**
     * Reduces Lauar.getOldYear for the current moment modulo 12 to give the row of
     * GameSession.shengXiaos for today.
     */
    fun getNowIndex(): Int {
        val currentDate = Calendar.getInstance()
        currentDate.timeInMillis = System.currentTimeMillis()
        return Lauar.getOldYear(currentDate.time) % 12
    }

    /**
     * Picks a zodiac label from GameSession.shengXiaos. The row comes from the date's first eight
     * characters parsed as yyyyMMdd, or from today when the date is null or empty. The column
     * comes from item.
     */
    fun getShengXiao(item: String, date: String?): CharSequence? {
        var index = 0
        if (date.isNullOrEmpty()) {
            index = getNowIndex()
        } else {
            // Only strings longer than eight characters are parsed, so a bare eight-character date
            // leaves the row at 0 rather than using today's row.
            if (date.length > 8) {
                val year = date.substring(0, 8)
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = DateUtils.str2Date(year, "yyyyMMdd").time
                index = Lauar.getOldYear(calendar.time) % 12
            }
        }
        // item must be a decimal integer; it is parsed before the try, so a non-numeric item
        // throws to the caller.
        var itemIndex = item.toInt()
        // Wraps the column into 0 to 11. Example: item "13" becomes 1. A negative value is left as
        // it is and ends up in the catch below.
        if(itemIndex>=12){
            itemIndex%=12
        }
        // An out-of-range row or column is caught here, logged and returned as null instead of
        // propagating.
        return try {
            GameSession.shengXiaos[index][itemIndex]
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * Uses the same longer-than-eight-characters rule as getShengXiao. A null, empty or short date
     * returns an empty string, and no fallback to today is made; otherwise the result comes from
     * Lauar.getAnimals for that day.
     */
    fun getAnimals(date: String?):String{
        if (date.isNullOrEmpty()) {
            return ""
        }
        if (date.length > 8) {
            val year = date.substring(0, 8)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = DateUtils.str2Date(year, "yyyyMMdd").time
            return Lauar.getAnimals(calendar.time)
        }
        return ""
    }
}
