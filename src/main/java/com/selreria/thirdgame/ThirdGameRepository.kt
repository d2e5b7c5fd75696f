/*
 * Wraps the remote calls for third-party game accounts, balances, logins and score transfers, each
 * returning the unwrapped payload from apiData(). Only updateBalance has a side effect: it writes
 * the fetched balance into the current user, saving it to the database and setting it back on the
 * live data.
 */
package com.selreria.thirdgame

import com.selreria.common.data.db.AppDatabase
import com.selreria.common.http.ApiService
import com.selreria.common.livedata.UserLiveData

class ThirdGameRepository {

    // Fetches the wallet balance and stores it on the current user, both in the database and the live data
    suspend fun updateBalance() {
        // Nothing changes when the response carries no data or no user is loaded.
        ApiService.create().getBalance().apiData()?.let {
            UserLiveData.get().value?.apply {
                // A missing balance is stored as 0.0.
                balance = it.balance ?: 0.0
                AppDatabase.getAppDataBase().userDao().insertAll(this)
                UserLiveData.get().value = this
            }
        }
    }

    suspend fun getThirdAccounts(platforms: String) = ApiService.create().getThirdAccounts(platforms).apiData()

    suspend fun getThirdAllBalances() = ApiService.create().getThirdAllBalances().apiData()

    suspend fun postThirdLogin(platform: String, kind_id: String) = ApiService.create().postThirdLogin(platform, kind_id).apiData()

    suspend fun postThirdLowerAllScore() = ApiService.create().postThirdLowerAllScore("").apiData()

    suspend fun postThirdLowerScore(from: String, to: String, score: String) = ApiService.create().postThirdLowerScore(from, to, score).apiData()

    suspend fun postThirdUpperScore(from: String, to: String, score: String) = ApiService.create().postThirdUpperScore(from, to, score).apiData()

}
