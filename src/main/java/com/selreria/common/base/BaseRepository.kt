/*
 * Holds network-backed helpers for repositories. Each call creates an ApiService, unwraps the
 * response with apiData and then applies side effects. updateBalance writes the new balance into
 * the current user, saves that user to the database and posts it again. getGlobalConfig indexes
 * vip and guard entries into the config's maps and preloads their icons before storing the config
 * in Session.
 */
package com.selreria.common.base

import com.selreria.common.app.Session
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.msg.MsgStatus
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.http.ApiService
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData

/**
 *
 * Model基类
 */
open class BaseRepository {


    suspend fun updateBalance() {
        val service = ApiService.create()
        val result = service.getBalance().apiData<Balance>()
        // If no user is loaded, the fetched balance is thrown away and nothing is stored.
        UserLiveData.get().value?.let {
            // A null balance from the server is stored as 0.0.
            it.balance = result.balance ?: 0.0
            AppDatabase.getAppDataBase().userDao().insertAll(it)
            UserLiveData.get().value = it
        }
    }

    suspend fun getGlobalConfig(): GlobalConfig {
        val service = ApiService.create()
        val result = service.getGlobalConfig().apiData<GlobalConfig>()
        result.apply {
            vip?.forEach {
                val id = it?.id
                if (!id.isNullOrEmpty()) {
                    vipMap.put(id, it)
                }
                it?.icon_uri?.let { ImageLoader.preload(it) }
            }
            guard?.forEach {
                val id = it?.id
                val icon = it?.icon_uri
                // Guard entries are indexed only when both id and icon are present, while vip
                // entries need only an id; icons are preloaded in either case.
                if (!id.isNullOrEmpty() && !icon.isNullOrEmpty()) {
                    guardIconMap.put(id, icon)
                }
                it?.icon_uri?.let { ImageLoader.preload(it) }
            }
        }
        Session.setGlobalConfig(result)
        return result
    }

    suspend fun refreshMsgStatus(): Boolean {
        val service = ApiService.create()
        val result = service.refreshMsgStatus().apiData<MsgStatus>()
        // Any value other than 1, including null, means there are no unread messages.
        return result.have_unread==1
    }

}
