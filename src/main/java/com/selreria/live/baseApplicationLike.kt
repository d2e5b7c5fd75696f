package com.selreria.live

import android.app.Application
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.app.ActivityManagerHelper
import com.selreria.common.app.CommonApplication
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.image.SVGALoader
import com.selreria.common.livedata.LocationLiveData
import com.selreria.main.jpush.JPushUtil
import com.selreria.update.reporter.UpdatePatchReporter
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.lib.tinker.TinkerInstaller

/**
 * The app's start-up, run by Tinker's TinkerLiveApplication through LiveApplicationLike: installs
 * Tinker with the update module's patch reporter, then sets the shared application and context and
 * starts the router, the database, the SVGA loader, push and the location updates.
 */
open class baseApplicationLike(
    app: Application?,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent?
) : DefaultApplicationLike(
    app,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent
) {

    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        // Tinker is one per process: an application created again in the same process keeps it
        if (!Tinker.isTinkerInstalled()) TinkerInstaller.install(
            this,
            DefaultLoadReporter(application),
            UpdatePatchReporter(application),
            DefaultPatchListener(application),
            DefaultTinkerResultService::class.java,
            UpgradePatch()
        )
    }

    override fun onCreate() {
        super.onCreate()
        val app = application
        CommonApplication.INSTANCE = app
        CommonApplication.CTX = app
        ActivityManagerHelper.registerActivityLifecycleCallbacks(app)
        registerRouteTables()
        ARouter.init(app)
        AppDatabase.init(app)
        SVGALoader.init(app)
        JPushUtil.INSTANCE.init(app)
        LocationLiveData.updateLocation(app)
    }

    /**
     * What ARouter's register plugin writes into LogisticsCenter.loadRouterMap: the route tables of
     * arouter-api and those kapt makes for this app (module "app"), so that no scan of dex files
     * is needed to find them.
     */
    private fun registerRouteTables() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app", "Providers\$\$app", "Interceptors\$\$app")
            .forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") }
    }
}
