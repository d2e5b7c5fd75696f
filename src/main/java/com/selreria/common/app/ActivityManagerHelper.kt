/*
 * Tracks the app's live activities and can bring its launcher task to the front. One lifecycle
 * callback object, once registered on the Application, adds each activity on creation, removes it
 * on destruction and logs every lifecycle step. The list stays empty until
 * registerActivityLifecycleCallbacks is called, and entries added before unregistering stay in it.
 * navToLauncherTask works apart from the list, using the system's task list.
 */
package com.selreria.common.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selreria.common.utils.LogUtils

object ActivityManagerHelper {
    /**
     * This holds strong references, so an activity leaves the list only through
     * onActivityDestroyed.
     */
    private val mActivityList = mutableListOf<Activity>()

    fun navToLauncherTask(appContext: Context) {
        val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Moves the first task whose base intent has the launcher category to the front and stops;
        // if none matches, nothing happens.
        activityManager.appTasks.forEach { info ->
            val baseIntent = info.taskInfo.baseIntent
            // categories is null when the intent has no categories, hence the null check.
            val categories = baseIntent.categories
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                info.moveToFront()
                return
            }
        }
    }

    /**
     * Kept as a single instance so that unregister removes the same object that register added.
     */
    private val callback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            mActivityList.add(activity)
            LogUtils.i("ActivityLifecycleCallbacks -> onActivityCreated:${activity.javaClass.simpleName}")
        }

        override fun onActivityStarted(activity: Activity) {
            LogUtils.i("ActivityLifecycleCallbacks -> onActivityStarted:${activity.javaClass.simpleName}")
        }

        override fun onActivityResumed(activity: Activity) {
            LogUtils.i("ActivityLifecycleCallbacks -> onActivityResumed:${activity.javaClass.simpleName}")
        }

        override fun onActivityPaused(activity: Activity) {
            LogUtils.i("ActivityLifecycleCallbacks -> onActivityPaused:${activity.javaClass.simpleName}")
        }

        override fun onActivityStopped(activity: Activity) {
            LogUtils.i("ActivityLifecycleCallbacks -> onActivityStopped:${activity.javaClass.simpleName}")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            LogUtils.i("ActivityLifecycleCallbacks -> onActivitySaveInstanceState:${activity.javaClass.simpleName}")
        }

        override fun onActivityDestroyed(activity: Activity) {
            mActivityList.remove(activity)
            LogUtils.i("ActivityLifecycleCallbacks -> onActivityDestroyed:${activity.javaClass.simpleName}")
        }
    }

    fun registerActivityLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    fun unregisterActivityLifecycleCallbacks(application: Application) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }
}
