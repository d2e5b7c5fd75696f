/*
 * Checks a remote update service for either a full APK release or a hot patch, then downloads and
 * applies it. checkApkPatch and checkApkVersion both fetch update info through
 * UpdateUtils.getUpdateInfos, sending the running versionName, and parse the nested JSON result
 * with Gson. The patch path downloads when the server version equals the local one and the patch
 * number differs from the stored one. The version path shows UpdateLocalDialog when the server
 * version is newer. Both end in downloadkt, which posts a progress notification, downloads to the
 * external cache, then either starts the package installer or hands the file to Tinker.
 */
package com.selreria.update

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.selreria.common.interfaces.CommonCallback
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.UpdateSPHelper
import com.selreria.update.bean.BaseResBean
import com.selreria.update.http.UpdateUtils
import com.selreria.update.interfaces.DownloadFileCallback
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.lib.tinker.TinkerInstaller
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * As a LifecycleObserver, its ON_DESTROY handler runs for any lifecycle owner it has been added
 * to.
 */
class LocalUpdateMethod private constructor() : LifecycleObserver {

    /**
     * Every download uses this id for its progress notification, so each progress update replaces
     * the same notification instead of stacking new ones.
     */
    private val notificationId = 1
    /**
     * Used both to create the channel and to build notifications; on Android O and later the two
     * must match or the notification is not shown.
     */
    private val channelId = "channel_01"

    companion object {
        /**
         * Created on first access under a lock, so all callers share one instance along with its
         * notification id and channel.
         */
        val INSTANCE: LocalUpdateMethod by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocalUpdateMethod() }
        private const val TAG = "LocalUpdateMethodT"
    }

    /**
     * Reports success only for an HTTP success whose body code is 0, and only after
     * checkLocalApkPatch returns. That call merely starts any download, so onSuccess means the
     * check ran, not that a patch was applied.
     */
    fun checkApkPatch(activity: Activity?, commonCallback: CommonCallback) {
        UpdateUtils.getUpdateInfos(
            getAppVer(activity),
            object : Callback<BaseResBean> {
                override fun onResponse(call: Call<BaseResBean>, response: Response<BaseResBean>) {
                    Log.d(TAG, "onResponse-body==${response.body()}")
                    if (response.isSuccessful && response.body() != null && response.body()!!.code == 0) {
                        checkLocalApkPatch(activity, response, commonCallback)
                        commonCallback.onSuccess("ok")
                    } else {
                        // For example, a 200 response with body code 3 gives onFailed(3, message),
                        // and a 500 response with no body gives onFailed(-1, message).
                        commonCallback.onFailed(response.body()?.code ?: -1, response.message())
                    }
                }

                override fun onFailure(call: Call<BaseResBean>, t: Throwable) {
                    Log.d(TAG, "onFailure-Throwable==$t")
                    // Network and conversion failures always report code -1 along with the
                    // throwable's text.
                    commonCallback.onFailed(-1, t.toString())
                }
            }
        )
    }

    /**
     * Walks the response down a chain of null and JSON-object checks, and a missing or non-object
     * level at any step ends it silently. A patch is fetched only when hot_type is 1,
     * compareVersion of the local and server versions is exactly 0, and patch_num is non-blank and
     * differs from the number stored in UpdateSPHelper.
     */
    fun checkLocalApkPatch(activity: Activity?, response: Response<BaseResBean>, commonCallback: CommonCallback) {
        //判断返回结果
        if (response.isSuccessful) {
            response.body()?.let { body ->
                //判断具体结果
                body.result?.let { baseResult ->
                    if (baseResult.isJsonObject) {
                        val result: BaseResBean.BaseResult = Gson().fromJson(baseResult, BaseResBean.BaseResult::class.java)
                        //补丁更新版本
                        if (result.hot_type == 1) {
                            result.version_hot?.let { hotJson ->
                                if (hotJson.isJsonObject) {
                                    val versionHot: BaseResBean.BaseHotVersion = Gson().fromJson(
                                        result.version_hot, BaseResBean.BaseHotVersion::class.java)
                                    //需要更新
                                    if (ValteZaUtils.compareVersion(
                                            getAppVer(activity),
                                            versionHot.version_no ?: "x"
                                        ) == 0) {
                                        val lastPatchNum = UpdateSPHelper.getPatchNum()
                                        //比较历史记录
                                        Log.d(TAG, "onPatchResult-lastPatchNum=$lastPatchNum")
                                        Log.d(TAG, "onPatchResult-versionHot.patch_num=${versionHot.patch_num}")
                                        //是否开始补丁更新
                                        if (!versionHot.patch_num.isNullOrBlank() && versionHot.patch_num != lastPatchNum) {
                                            UpdateSPHelper.setTempPatchNum(versionHot.patch_num)
                                            // If the activity is null or patch_file is missing,
                                            // the temporary number is still saved but nothing is
                                            // downloaded.
                                            activity?.let {
                                                versionHot.patch_file?.let { patchFile ->
                                                    downloadkt(it, patchFile, 2, versionHot.version_no)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the update info and checks it against the local version.
     */
    fun checkApkVersion(activity: Activity, checked: Boolean = false, cb: (Int) -> Unit = {}) {
        // cb is only invoked when checked is true, both here and in onFailure, which passes -1.
        UpdateUtils.getUpdateInfos(
            getAppVer(activity),
            object : Callback<BaseResBean> {
                override fun onResponse(call: Call<BaseResBean>, response: Response<BaseResBean>) {
                    Log.d(TAG, "onResponse-body==${response.body()}")
                    checkLocalAppVersionKt(activity, response, checked, cb)
                }

                override fun onFailure(call: Call<BaseResBean>, t: Throwable) {
                    Log.d(TAG, "onFailure-Throwable==$t")
                    if (checked) {
                        cb(-1)
                    }
                }
            }
        )
    }

    /**
     * Results passed to cb: 0 for a bad response, a control_type other than 1, or a null activity
     * with a newer version; 1 when the dialog is shown; 2 when compareVersion is not negative, so
     * no update is offered. A null version_no is compared as "x".
     */
    fun checkLocalAppVersionKt(activity: Activity?, response: Response<BaseResBean>, checked: Boolean = false, cb: (Int) -> Unit) {
        var updateResult = 0
        //是否有更新
        //判断返回结果
        if (response.isSuccessful) {
            response.body()?.let { body ->
                //判断具体结果
                body.result?.let { baseResult ->
                    if (baseResult.isJsonObject) {
                        val result: BaseResBean.BaseResult = Gson().fromJson(baseResult, BaseResBean.BaseResult::class.java)
                        //正常版本更新
                        if (result.control_type == 1) {
                            result.version?.let { v ->
                                if (v.isJsonObject) {
                                    val version: BaseResBean.BaseVersion = Gson().fromJson(result.version, BaseResBean.BaseVersion::class.java)
                                    //需要更新
                                    if (ValteZaUtils.compareVersion(
                                            getAppVer(activity),
                                            version.version_no ?: "x"
                                        ) < 0
                                    ) {
                                        Log.d(TAG, "checkLocalAppVersionKt-activity=" + activity)
                                        activity?.let { act ->
                                            // to show dialog
                                            UpdateLocalDialog.showUpdateDialog(act, version.is_force_update ?: 0,
                                                version.version_no, version.remark,
                                                object : View.OnClickListener {
                                                    override fun onClick(v: View?) {
                                                        // The download starts only when the user clicks in
                                                        // the dialog; if package_uri is missing, the click
                                                        // does nothing.
                                                        version.package_uri?.let {pkgUri ->
                                                            downloadkt(act, pkgUri, 1, version.version_no)
                                                        }
                                                    }
                                                }
                                            )
                                            updateResult = 1
                                        }
                                    } else {
                                        updateResult = 2
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (checked) {
            // Runs right after the dialog is shown, before the user has made any choice, so a 1
            // means "offered", not "installed".
            cb(updateResult) // 有更新无更新
        }
    }

    /**
     * get version name
     */
    private fun getAppVer(activity: Activity?): String {
        // Stays empty when the activity is null or the package lookup throws, and that empty
        // string is then sent to the server and used in version comparisons.
        var mVer = ""
        try {
            activity?.let {
                val packageName: String = it.getPackageName()
                val vName = it.packageManager.getPackageInfo(packageName, 0).versionName
                mVer = vName
            }
        } catch (e: Exception) {
        }
        return mVer
    }

    // 下载新版本并安装
    internal fun downloadkt(activity: Activity, downloadUrl: String, updateType: Int, version: String?) {
        val notificationManager: NotificationManager =
            activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotification(notificationManager)
        val notificationBuilder = getNotificationBuilder(activity)
        notificationBuilder.setContentTitle(ResUtils.string(R.string.updatelocal_updating))
        notificationBuilder.setContentText(ResUtils.string(R.string.updatelocal_downloading))
        // A var because the progress and failure callbacks rebuild it from the shared builder.
        var notification: Notification = notificationBuilder.build()
        notificationManager.notify(notificationId, notification)
        val filePath =
            "${activity.getExternalCacheDir()?.getPath()}" + File.separator + "update/Download" // The download path
        // Names are fixed per type, so each download overwrites the previous file of the same kind
        // in that folder.
        val fileName: String = if (updateType == 1) "mmlivep.apk" else "patch_signed_7zip.apk"

        // Resets the dialog's progress to 0 of 100 before the first onProgress arrives.
        UpdateLocalDialog.setUpdateProgress(activity, 0, 100)
        UpdateUtils.downloadApk(downloadUrl, filePath, fileName, object : DownloadFileCallback {
            override fun onDownLoadStart() {}
            override fun onDownLoadSuccess(file: File) {
                Log.d(TAG, "onDownLoadSuccess==${file.absolutePath}")
                notificationManager.cancel(notificationId)
                // cancelAll removes every notification this app has posted, not only the download
                // notification.
                notificationManager.cancelAll()
                // to install
                if (updateType == 1) {
                    installApp(activity, file)
                } else {
                    val tinker = Tinker.with(activity)
                    Log.d(TAG, "onPatchResult-isTinkerLoaded=${tinker.isTinkerLoaded()}")
                    tinker.isTinkerLoaded()
                    // Rebuilds the path from the same folder and name given to downloadApk, rather
                    // than taking it from the returned file, and passes that path to Tinker.
                    val patchName = filePath + File.separator + fileName
                    TinkerInstaller.onReceiveUpgradePatch(activity, patchName)
                }
            }

            override fun onDownLoadFail(e: Throwable?) {
                Log.d(TAG, "onDownLoadFail-getAbsolutePath==${e?.localizedMessage}")
                // Clears the dialog's progress and swaps the progress notification for an
                // auto-cancelling failure notice. The notice is posted under id 0, separate from
                // notificationId.
                UpdateLocalDialog.resetUpdateProgress()
                notificationBuilder.setContentText(ResUtils.string(R.string.updatelocal_update_fail))
                notificationBuilder.setAutoCancel(true)
                notification = notificationBuilder.build()
                notificationManager.cancel(notificationId)
                notificationManager.notify(0, notification)
            }

            override fun onProgress(progress: Int, total: Long) {
                Log.d(TAG, "onProgress==$progress")
                // The value is forwarded to the dialog together with total and shown in the
                // notification text with a percent sign.
                UpdateLocalDialog.setUpdateProgress(activity, progress, total)
                notificationBuilder.setContentText(ResUtils.string(R.string.updatelocal_downloading) + " " + progress + "%")
                notification = notificationBuilder.build()
                notificationManager.notify(notificationId, notification)
            }
        })
    }

    private fun getNotificationBuilder(context: Context): NotificationCompat.Builder {
        // Built on the application context. The placeholder title and text are always overwritten
        // by downloadkt before anything is shown.
        val builder = NotificationCompat.Builder(context.applicationContext, channelId)
            .setWhen(System.currentTimeMillis())
            .setContentTitle("title") // title
            .setContentText("context...") // context
            .setSmallIcon(R.mipmap.theme_ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.theme_ic_launcher)) // 下拉图标
            .setAutoCancel(true)
        return builder
    }

    private fun createNotification(notificationManager: NotificationManager) {
        // Channels exist only on API 26 and later. Creating a channel whose id already exists does
        // not change its importance or sound, so these settings take effect only the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId,
                "ander drowload apk default channel.",
                NotificationManager.IMPORTANCE_MIN)
            notificationChannel.description = "update"
            notificationChannel.canBypassDnd()
            notificationChannel.setBypassDnd(true)
            notificationChannel.canShowBadge()
            notificationChannel.setShowBadge(true)
            notificationChannel.setSound(null, null)
            notificationChannel.enableLights(false)
            notificationChannel.setLightColor(Color.RED)
            notificationChannel.enableVibration(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun installApp(activity: Activity?, file: File) {
        activity?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority: String = it.applicationContext.packageName.toString() + ".fileprovider"
                // 通过安卓N提供的FileProvider 创建一个content类型的Uri,进行封装
                FileProvider.getUriForFile(
                    it, authority, file
                )
            } else {
                Uri.fromFile(file)
            }
            // Lets the installer activity open the content URI; without the read grant it cannot
            // access the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            it.startActivity(intent)
            // Closes the calling activity once the installer has been launched.
            it.finish()
        }
    }

    /**
     * Dismisses the update dialog when the observed owner is destroyed, so the dialog does not
     * outlive its activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dissmissDialog() {
        UpdateLocalDialog.dissmissDialog()
    }

}
