/*
 * Holds the gate (parlay) selection shared by every screen: one chosen odd per match, up to a
 * limit read from the bet settings. onGateOddItemClick adds, swaps or removes an odd and keeps
 * each odd's isGateSelect flag in line with the map. It then reassigns the same map to the
 * LiveData so observers repaint. When the limit is reached it posts a notice instead of adding.
 * removeAllGate clears every flag and replaces the map with an empty one.
 */
package com.selreria.betting.feature.betmain

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.common.utils.ResUtils

object BetGateSelectModel {
    /**
     * Keyed by league and match, so a match holds at most one selected odd.
     */
    val mGateGameOddMap = MutableLiveData<MutableMap<String, GameOddBean>>()
    val mGateNotice = MutableLiveData<String>()
    /**
     * Key used to look up the bet settings for the selection limit.
     */
    var mSportType = "1"

    fun onGateOddItemClick(item: GameOddBean) {

        // League id and match id are joined with a separator, so league "1" with match "23" and
        // league "12" with match "3" give different keys.
        val gateKey = "${item.leagueId}|${item.matchId}"
        // Created lazily on the first click, so the map below is never null.
        if (mGateGameOddMap.value == null) {
            mGateGameOddMap.value = mutableMapOf()
        }
        val gateGameOddMap = mGateGameOddMap.value


        gateGameOddMap?.let {
            // Tapping an odd that is already selected removes it; if its key is missing, only the
            // flag is cleared.
            if (item.isGateSelect) {
                //再次选择，删除
                if (gateGameOddMap.containsKey(gateKey))
                    gateGameOddMap.remove(gateKey)

                item.isGateSelect = false
                mGateGameOddMap.value = gateGameOddMap
                return
            }

            // Same match, different odd: the old odd is unmarked and replaced, so the count does
            // not change and the limit is not checked.
            if (gateGameOddMap.containsKey(gateKey)) {
                //相同比赛，但选择其他玩法。 替换玩法，并放入map
                gateGameOddMap[gateKey]?.isGateSelect = false
                item.isGateSelect = true
                gateGameOddMap[gateKey] = item
                mGateGameOddMap.value = gateGameOddMap

            } else {

                //选择新玩法，需要验证不能超过最大值，放入map，通知刷新界面
                val gateSelectMax  = getGateMax()

                // With a limit of 10, a new match is added while fewer than 10 are held, so the
                // eleventh match is refused.
                if (gateGameOddMap.size < gateSelectMax) {
                    //未达到最大值，可以放入
                    item.isGateSelect = true
                    gateGameOddMap.put(gateKey, item)
                    mGateGameOddMap.value = gateGameOddMap

                } else {
                    //已达到最大值：不能再加入
                    val notice = ResUtils.string(R.string.betting_select_max, gateGameOddMap.size)
                    // The notice shows the current count, which equals the limit.
                    mGateNotice.value = notice

                }


            }


        }

    }



    /**
     * Flags are cleared before the map is replaced, so rows drawn from these odds no longer show
     * as selected.
     */
    fun removeAllGate() {

        val gateGameOddMap = mGateGameOddMap.value

        gateGameOddMap?.let {
            for (entry in gateGameOddMap) {
                val item = entry.value
                item.isGateSelect = false
            }
        }

        mGateGameOddMap.value = mutableMapOf()

    }


    /**
     * multi_num "5" gives 5; a missing, empty or non-digit value such as "5a" falls back to 10.
     */
    private fun getGateMax():Int{
        val setting = BetsStaticVar.mBetSettingMap.get(mSportType)
        val four = setting?.`4`
        val multiNum = four?.multi_num
        return if(multiNum != null && multiNum.isNotEmpty() && TextUtils.isDigitsOnly(multiNum)) {
            multiNum.toInt()
        } else {
            10
        }
    }
}
