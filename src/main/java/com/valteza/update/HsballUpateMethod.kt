/*
 * Checks a server for a newer app build, asks the user through HsballUtilsProgressDialog, and then
 * downloads and installs the APK. checkApkVersion builds an encrypted request from app meta-data,
 * device identifiers and the installed versionName. It caches the returned BeanUpdate in
 * UpdateUtils.beanUpdate and passes it to checkLocalAppVersionKt. observeShowDialog reuses that
 * cache without a network call. Confirming the dialog calls downloadApkUrl, which needs storage
 * permission before downloadkt streams progress into the dialog and installApp hands the file to
 * the package installer.
 */
package com.valteza.update

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.update.bean.BaseResBean
import com.selreria.update.bean.BeanUpdate
import com.valteza.update.http.UpdateUtils
import com.valteza.update.interfaces.DownloadFileCallback
import java.io.File
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HsballUpateMethod private constructor(): LifecycleObserver {
    companion object {
        private const val TAG = "HsballUpateMethodT"

        /**
         * SYNCHRONIZED lazy creates a single shared instance even if several threads touch it
         * first at the same time.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HsballUpateMethod()
        }
    }

    /**
     * 如果已有缓存的更新信息，则检查是否需要弹出更新提示框
     */
    fun observeShowDialog(activity: Activity?) {
        Log.d(TAG, "observeShowDialog-beanUpdate=${UpdateUtils.beanUpdate}")
        // Does nothing until a checkApkVersion response has filled the cache, so a later screen
        // can show the prompt without requesting again.
        UpdateUtils.beanUpdate?.let {
            checkLocalAppVersionKt(activity, it)
        }
    }

    /**
     * 检查是否要更新App
     */
    fun checkApkVersion(activity: Activity?) {
        // A null activity returns before any meta-data lookup or request is made.
        if (activity == null)
            return
        val context: Context = activity
        val appKey = ValteZaUtils.getMetaDataString(context, "BSBALLSDK_APPKEY")
        val appSec = ValteZaUtils.getMetaDataString(context, "BSBALLSDK_APPSEC") as String
        // Takes the first 16 characters of the secret as the encryption key; substring throws if
        // the secret is shorter than 16.
        val sec = appSec.substring(0, 16)
        val version = getAppVer(activity)
        val imei = ValteZaUtils.getIMEI(context)
        val imsi = ValteZaUtils.getIMSI(context)
        // Joins the two identifiers with a hyphen, e.g. IMEI "A1" and IMSI "B2" give "A1-B2".
        val udid = "$imei-$imsi"

        // The plaintext is a query string, e.g. "udid=A1-B2&version=1.3.0", encrypted before it is
        // sent.
        val unencrypt = "udid=$udid&version=$version"
        val unencryptStr = ValteZaUtils.encrypt(unencrypt, sec, "ef646da780hsball")
        // The same literal used as the third encrypt argument is prefixed to the ciphertext that
        // is sent.
        UpdateUtils.getUpdateInfos(
            appKey,
            "ef646da780hsball$unencryptStr",
            object : Callback<BaseResBean> {
                // A failed request leaves the cache unchanged and shows nothing.
                override fun onFailure(call: Call<BaseResBean>, t: Throwable) {
                    //request error
                }

                override fun onResponse(
                    call: Call<BaseResBean>,
                    response: Response<BaseResBean>
                ) {
                    Log.d(TAG, "onHandleIntentkkkk-body==${response.body()}")
                    // Only a successful HTTP status with a non-null body and data updates the
                    // cache and leads to the version check.
                    if (response.isSuccessful) {
                        val body = response.body()
                        body?.data?.let {
                            // Cached before the check so observeShowDialog can show the same
                            // prompt later.
                            UpdateUtils.beanUpdate = it
                            checkLocalAppVersionKt(activity, it)
                        }
                    }
                }
            })
    }

    /**
     * 本地版本低于服务器版本时返回true
     */
    fun isNeedUpdate(activity: Activity?, beanUpdate: BeanUpdate): Boolean {
        // Overwrites current_version on the passed bean as a side effect. Example: flag 1, local
        // "1.0", server "1.1" gives a negative comparison and true; any flag other than 1 returns
        // false without comparing.
        beanUpdate.current_version = getAppVer(activity)
        if (beanUpdate.is_update_version == 1) {
            val versionServer = beanUpdate.last_version
            if (ValteZaUtils.compareVersion(beanUpdate.current_version, versionServer) < 0) {
                return true
            }
        }
        return false
    }


    /**
     * 比较本地和服务器版本号，如果本地版本较低则弹出更新提示框
     */
    fun checkLocalAppVersionKt(activity: Activity?, beanUpdate: BeanUpdate) {
        // Repeats the isNeedUpdate test inline instead of calling it, then shows the dialog when
        // the local version is behind.
        beanUpdate.current_version = getAppVer(activity)

        val mForceUpdate = beanUpdate.force_update
        val needUpdate = beanUpdate.is_update_version
        val url = beanUpdate.download_url
        if (needUpdate == 1) {
            val versionServer = beanUpdate.last_version

            val needUpdate1 =
                ValteZaUtils.compareVersion(beanUpdate.current_version, versionServer)
            Log.d(TAG, "needUpdate=$needUpdate1")
            if (needUpdate1 < 0) {
                // Falls back to version_description when version_decription is null or empty.
                var versionString = beanUpdate.version_decription
                if (versionString.isNullOrEmpty()) {
                    versionString = beanUpdate.version_description
                }
                Log.d(TAG, "activity=$activity")
                // With a null activity the versions are still compared and logged, but no dialog
                // appears.
                activity?.let {
                    //弹出更新提示框
                    HsballUtilsProgressDialog.showUpdateDialog(
                        it,
                        mForceUpdate,
                        versionServer,
                        versionString
                    ) {
                        // Both OK buttons run this lambda, which captures the download URL read
                        // above.
                        downloadApkUrl(activity, url)
                    }
                }
            }
        }
    }


    /**
     * Returns "" when the activity is null or the package lookup throws; the exception is
     * swallowed.
     */
    private fun getAppVer(activity: Activity?): String {
        var version = ""
        activity?.let {
            try {
                val pm = activity.packageManager
                val pi = pm.getPackageInfo(activity.packageName, 0)
                version = pi.versionName
            } catch (e: Exception) {
            }
        }
        return version
    }


    @AfterPermissionGranted(REQUEST_UPDATE_PERMISSION_GROUP)
    internal fun downloadApkUrl(activity: Activity?, url: String) {
        // Downloads only when WRITE_EXTERNAL_STORAGE is already held; otherwise it requests it
        // under REQUEST_UPDATE_PERMISSION_GROUP with an empty rationale and the download does not
        // start in this call.
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        activity?.let {
            val hasPermissions = EasyPermissions.hasPermissions(it.applicationContext, permission)
            if (hasPermissions) {//有权限
                downloadkt(it, url)
            } else {
                EasyPermissions.requestPermissions(
                    it,
                    "",
                    REQUEST_UPDATE_PERMISSION_GROUP,
                    permission
                )
            }

        }
    }

    private fun downloadkt(activity: Activity, url: String) {// 下载APK并安装
        // Setting 0 of 100 first switches the dialog to its progress row before any bytes arrive.
        HsballUtilsProgressDialog.setUpdateProgress(
            activity,
            0,
            100
        )
        UpdateUtils.downloadApk(url, object :
            DownloadFileCallback {
            override fun onDownLoadSuccess(absolutePath: File) {

                Log.d(TAG, "onDownLoadSuccess==${absolutePath.absolutePath}")
                // Passing exactly 100 makes setUpdateProgress show the downloaded text and dismiss
                // the dialog before the installer opens.
                HsballUtilsProgressDialog.setUpdateProgress(
                    activity,
                    100,
                    100
                )
                installApp(activity, absolutePath)
            }

            override fun onDownLoadFail(throwable: Throwable?) {
                //下载失败出错
                Log.d(
                    TAG,
                    "onDownLoadFail-getAbsolutePath==${throwable?.localizedMessage}"
                )
                // Brings the buttons back, matching the force-update layout, so the user can tap
                // OK again.
                HsballUtilsProgressDialog.resetUpdateProgress(
                )
            }

            override fun onProgress(progress: Int, total: Long) {
                // Progress is forwarded unchanged; only the value 100 is treated as finished by
                // the dialog.
                Log.d(TAG, "onProgress==$progress")

                //当前下载进度
                HsballUtilsProgressDialog.setUpdateProgress(
                    activity,
                    progress,
                    total
                )
            }

            override fun onDownLoadStart() {
            }
        })
    }

    private fun installApp(activity: Activity?, file: File) {
        activity?.let {
            val install = Intent(Intent.ACTION_VIEW)
            // From Android N onward a content URI is built with authority packageName +
            // ".fileprovider", e.g. "com.example.app.fileprovider", which must match a provider
            // the app declares; older versions pass a plain file URI.
            val apkPathUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority = activity.application.packageName + ".fileprovider"
                FileProvider.getUriForFile(activity, authority, file)
            } else {
                Uri.fromFile(file)
            }
            // These flags let the installer read the content URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            //设置intent的data和Type属性。
            install.setDataAndType(
                apkPathUri,
                "application/vnd.android.package-archive"
            )
            //跳转
            activity.startActivity(install)
            // The calling activity is finished right after the installer is launched.
            activity.finish()
        }
    }

    /**
     * Runs on ON_DESTROY of an observed lifecycle but only logs; the dialog is not dismissed here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dissmissDialog() {
        Log.d(TAG, "dissmissDialog==")
    }
}
