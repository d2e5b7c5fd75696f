/*
 * An ARouter interceptor named topup_login, with priority 2, passes each routing request to the
 * shared LoginInterceptorHelper. It passes along this module's list of paths that require login,
 * so the class itself holds only that list.
 */
package com.selreria.topup.route

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.selreria.common.router.interceptor.LoginInterceptorHelper

@Interceptor(priority = 2, name = "topup_login")
class TopUpLoginInterceptor : IInterceptor {
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // mustLoginPath is declared below this method, but it is filled when the object is
        // constructed, so the list is ready before ARouter calls process.
        LoginInterceptorHelper.process(mustLoginPath, postcard, callback)
    }

    /**
     * Nothing to set up here, because the path list needs no Context.
     */
    override fun init(context: Context?) {
    }

    /**
     * 需要登录才能跳转的跳转地址
     */
    private val mustLoginPath = mutableListOf(
        "/topup/topup_activity"
    )
}
