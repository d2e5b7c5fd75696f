/*
 * Carries league and match ids and names plus sport and match types as strings, each defaulting to
 * empty.
 */
package com.selreria.betting.bean.net

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GameMatchInfoBean(
    val leagueId: String = "",
    val leagueName: String = "",
    val matchId: String = "",
    val sportType: String = "",
    val matchType: String = ""
) : Parcelable
