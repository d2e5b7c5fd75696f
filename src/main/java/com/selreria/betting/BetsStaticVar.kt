/*
 * Holds shared betting state in one singleton: the match config, the recently opened games and bet
 * settings keyed by string. Setting the config also copies its game part into GameSession. The
 * text helpers look up a key in the config's lang map and fill in {home} and {away}.
 * addGameToHistory removes repeats before adding and saves the list as JSON.
 */
package com.selreria.betting

import com.google.gson.Gson
import com.selreria.betting.bean.net.BetMMOneBean
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.common.utils.SPHelper
import com.selreria.game.bean.GameConfigBean
import com.selreria.game.staticvar.GameSession
import com.selreria.theme.ui.widgets.FixSizeLinkedList

object BetsStaticVar {

    /**
     * Assigning null only clears this field, and GameSession.cpGameConfig keeps its previous
     * value.
     */
    var mGameConfig: GameConfigBean? = null
        set(value) {
            value?.let {
                GameSession.cpGameConfig = it.game
            }
            field = value
        }

    @JvmField
    var mHistoryGameList = FixSizeLinkedList<GameMenuItemBean>(3)

    @JvmField
    var mBetSettingMap: Map<String, BetMMOneBean> = mutableMapOf()


    /**
     * A key missing from lang, or a null config, becomes the text itself. A key that is present
     * with a null value gives "". For example, with lang {"win": "{home} wins"}, getChStr("win",
     * "A", "B") returns "A wins".
     */
    fun getChStr(key: String, homeStr: String, awayStr: String): String {
        return replaceHomeAway(
            if (mGameConfig?.getLang()?.containsKey(key) == true) {
                mGameConfig?.getLang()?.get(key) ?: ""
            } else {
                key
            }, homeStr, awayStr
        )
    }

    /**
     * Every occurrence is replaced, and {home} is replaced first. A title with no placeholders
     * comes back unchanged.
     */
    fun replaceHomeAway(title: String, homeStr: String, awayStr: String): String {
        return title.run {
            var text1 = this
            if (text1.contains("{home}")) {
                text1 = text1.replace("{home}", homeStr)
            }

            var text2 = text1
            if (text2.contains("{away}")) {
                text2 = text2.replace("{away}", awayStr)
            }
            text2
        }

    }


    fun getTrendStr(key: String, home_team_name: String?, away_team_name: String?): String {
        return when (key) {
            "home" -> {
                home_team_name ?: ""
            }

            "away" -> {
                away_team_name ?: ""
            }

            else -> {
                getChStr(key, home_team_name ?: "", away_team_name ?: "")
            }
        }
    }


    /**
     * Entries with the same jump_target are removed before insertion at index 0, so reopening a
     * game moves it to the front.
     */
    fun addGameToHistory(bean: GameMenuItemBean) {
        mHistoryGameList.run {
            val iterator = this.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (bean.jump_target == item.jump_target) {
                    iterator.remove()
                }
            }
            add(0, bean)
        }
        SPHelper.setStringValue("historyGames", Gson().toJson(mHistoryGameList))

    }

}
