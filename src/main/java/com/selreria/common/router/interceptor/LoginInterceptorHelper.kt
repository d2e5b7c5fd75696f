/*
 * Decides whether a route navigation may go on: it is stopped only when no user is stored and the
 * target path is in the given list.
 */
package com.selreria.common.router.interceptor

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter

object LoginInterceptorHelper {
    /**
     * 必须登录
     */
    fun process(
        mustLoginPaths: List<String>,
        postcard: Postcard?,
        callback: InterceptorCallback?
    ) {
        var interceptor = false
        // A null user value means logged out; logged-in users always continue, whatever the path.
        if (UserLiveData.get().value == null) {
            val it = mustLoginPaths.iterator()
            while (it.hasNext()) {
                // Paths must match exactly; a null postcard never matches, so it continues.
                if (postcard?.path == it.next()) {
                    interceptor = true
                    AppRouter.routeLoginActivity()
                    break
                }
            }
        }
        // After a redirect the original navigation is dropped.
        if (!interceptor) {
            callback?.onContinue(postcard)
        } else {
            callback?.onInterrupt(null)
        }
    }
}
