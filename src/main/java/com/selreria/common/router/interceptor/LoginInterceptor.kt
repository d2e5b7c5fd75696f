/*
 * ARouter interceptor that, while no user is logged in, stops navigation to the four listed route
 * paths and opens the login screen instead; LoginInterceptorHelper makes the decision.
 */
package com.selreria.common.router.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

@Interceptor(priority = 1, name = "login")
class LoginInterceptor : IInterceptor {
    /**
     * 必须登录
     */
    private val mustLoginPath = mutableListOf(
        "/main/announcement_list_activity",
        "/live/player_activity",
        "/main/rank_activity",
        "/live/live_list_activity",
    )

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LoginInterceptorHelper.process(mustLoginPath, postcard, callback)
    }

    /**
     * There is nothing to set up here, because the path list is already filled when the object is
     * built.
     */
    override fun init(context: Context?) {

    }
}
