package com.selreria.main.feature.splash.domain

import com.aliyun.security.yunceng.android.sdk.YunCeng

/**
 * Starts the Aliyun game shield (YunCeng) with the app key of the global config's YXD node list.
 */
object YxdHelper {

    fun init(appKey: String?): Boolean = !appKey.isNullOrEmpty() && YunCeng.initEx(appKey, "") == 0
}
