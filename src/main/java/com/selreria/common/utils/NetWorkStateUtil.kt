/*
 * Reports whether an active network is connected; false when ConnectivityManager is unavailable or
 * no network is active.
 */
package com.selreria.common.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkStateUtil {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
