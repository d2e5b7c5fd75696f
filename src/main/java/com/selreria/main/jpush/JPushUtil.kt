/*
 * Wraps the JPush SDK in one lazily created, shared instance that keeps the Context passed to init
 * for every later call. init must run first: it stores the context, initialises the SDK and logs
 * the registration ID. Until then mContext is null, the two bring-to-front methods return at once,
 * and the push calls pass null to JPushInterface. logout only stops push, and resumePush undoes
 * that only when the SDK reports push as stopped.
 */
package com.selreria.main.jpush

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import cn.jpush.android.api.JPushInterface

class JPushUtil private constructor() {

    private var mContext: Context? = null

    fun init(context: Context) {
        mContext = context
        JPushInterface.setDebugMode(false) // 设置开启日志,发布时请关闭日志
        JPushInterface.init(context) // 初始化 JPush
        Log.e(TAG, "regID------>" + JPushInterface.getRegistrationID(context))
    }

    fun logout() {
        stopPush()
    }

    /**
     * 恢复推送
     */
    fun resumePush() {
        // Resumes only when push is reported stopped, so calling this while push is running does
        // nothing.
        if (JPushInterface.isPushStopped(mContext)) {
            JPushInterface.resumePush(mContext)
        }
    }

    /**
     * 停止推送
     */
    fun stopPush() {
        JPushInterface.stopPush(mContext)
    }

    fun bringAppToFront(){
        // The local copy gives a non-null value for the rest of the method, and the method returns
        // early if init was never called.
        val mContext = mContext?:return
        val activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfo = activityManager.getRunningTasks(100)
        // Picks the first task whose top activity belongs to this app's package; if none matches,
        // nothing is moved.
        runningTaskInfo.firstOrNull{
            (it.topActivity?.packageName) == mContext.packageName
        }?.let {
            activityManager.moveTaskToFront(it.id, 0)
        }
    }

    fun bringApp2Front() {
        val mContext = mContext?:return
        val manager =
            mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // AppTask and appTasks exist only from API 21, so older devices fall back to scanning
        // running tasks.
        if (Build.VERSION.SDK_INT < 21) {
            val runningTaskInfo = manager.getRunningTasks(100)
            runningTaskInfo.firstOrNull {
                (it.topActivity?.packageName) == mContext.packageName
            }?.let {
                manager.moveTaskToFront(it.id, 0)
            }
        } else {
            val appTaskList: List<ActivityManager.AppTask> = manager.appTasks
            // Only the first of this app's tasks is brought forward, and an empty list leaves
            // everything as it is.
            appTaskList.firstOrNull()?.let { appTask ->
                Log.e("sdfasdfff", "[onNotifyMessageOpened]-appTask=${appTask.taskInfo}")
                appTask.moveToFront()
            }
        }
    }

    fun getPushID():String{
        return JPushInterface.getRegistrationID(mContext)
    }


    companion object {
        private const val TAG = "JPushReceiver"
        /**
         * SYNCHRONIZED lazy creation, together with the private constructor, means threads share
         * one instance built on first access.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JPushUtil()
        }

    }
}
