/*
 * Reports device-wide sent and received byte totals in KB. Each returns 0 when TrafficStats
 * reports -1 (unsupported) for this app's uid.
 */
package com.selreria.common.utils

import android.net.TrafficStats

import com.selreria.common.app.CommonApplication

object NetSpeedUtils {

    val totalTxBytes: Long
        get() {
            val txRxSpeedExceptionTips: Long = -1
            // Only the uid check is per app; the returned value is the whole device's total,
            // divided by 1024.
            return if (TrafficStats.getUidTxBytes(CommonApplication.INSTANCE.applicationInfo.uid) == txRxSpeedExceptionTips) 0 else TrafficStats.getTotalTxBytes() / 1024//转为KB
        }

    val totalRxBytes: Long
        get() {
            val txRxSpeedExceptionTips: Long = -1
            return if (TrafficStats.getUidRxBytes(CommonApplication.INSTANCE.applicationInfo.uid) == txRxSpeedExceptionTips) 0 else TrafficStats.getTotalRxBytes() / 1024//转为KB
        }

}
