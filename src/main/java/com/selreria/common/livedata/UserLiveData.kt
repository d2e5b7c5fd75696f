/*
 * Holds the current user as one shared LiveData: creation loads the stored user for the saved uid
 * on an IO coroutine, and every later set also writes a non-null user to the database.
 */
package com.selreria.common.livedata

import androidx.lifecycle.MutableLiveData
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.user.User
import com.selreria.common.utils.SPHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserLiveData private constructor() : MutableLiveData<User?>() {
    companion object {
        private lateinit var sInstance: UserLiveData

        @Synchronized
        fun get(): UserLiveData {
            sInstance = if (::sInstance.isInitialized) sInstance else UserLiveData()
            return sInstance
        }
    }

    /**
     * Becomes true on any set, so the startup load, applied on the main thread, never replaces a
     * value set before it finished.
     */
    @Volatile
    private var userSet = false

    init {
        CoroutineScope(Dispatchers.IO).launch {
            val uid = SPHelper.getUid() ?: return@launch
            val dao = AppDatabase.getAppDataBase().userDao()
            val user = dao.get(uid)
            user?.let {
                withContext(Dispatchers.Main) {
                    if (!userSet) value = it
                }
            }
        }
    }

    override fun setValue(value: User?) {
        userSet = true
        super.setValue(value)
        CoroutineScope(Dispatchers.IO).launch {
            // A null value only clears the user seen by observers; nothing is removed from the
            // database.
            value?.let {
                val dao = AppDatabase.getAppDataBase().userDao()
                dao.insertAll(it)
            }
        }
    }
}
