/*
 * A thin facade over the Logger library. The object initializer installs one pretty-format
 * AndroidLogAdapter, and each method forwards to the matching Logger call.
 */
package com.selreria.common.utils

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

object LogUtils {
    /**
     * The initializer runs once, on first access to LogUtils, so the adapter is added only once
     * per process.
     */
    init {
        val formatStrategy: FormatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(true)               // 是否显示线程信息
            .methodCount(2)                     // 要显示的方法行数
            .methodOffset(5)                    // hides internal method calls up to offset
            .tag("PRETTY_LOGGER")               // Global tag for every log
            .build()

        /**
         * isLoggable 始终返回 false，关闭日志打印
         */
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }

    fun d(log: String) {
        Logger.d(log)
    }

    fun e(log: String) {
        Logger.e(log)
    }

    fun e(log: Throwable) {
        // The Throwable overload bypasses Logger and prints straight to standard error, so the
        // adapter's isLoggable has no effect on it.
        log.printStackTrace()
    }

    fun w(log: String) {
        Logger.w(log)
    }

    fun v(log: String) {
        Logger.v(log)
    }

    fun i(log: String) {
        Logger.i(log)
    }

    fun wtf(log: String) {
        Logger.wtf(log)
    }

    fun json(log: String?) {
        // Null is passed straight through to Logger, which decides how to handle it.
        Logger.json(log)
    }

    fun xml(log: String?) {
        Logger.xml(log)
    }
}
