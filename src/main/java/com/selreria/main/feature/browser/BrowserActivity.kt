/*
 * Hosts a WebView that loads the routed url with JavaScript and DOM storage on, and takes its
 * title from the route or, failing that, from the page. A download started in the page goes
 * straight to the system DownloadManager when storage may be written. Otherwise the link waits in
 * mPendingDownload until EasyPermissions reports the grant through onPermissionsGranted. Back
 * moves through the page history before closing the screen.
 */
package com.selreria.main.feature.browser

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.common.router.AppRouter
import com.selreria.main.R
import pub.devrel.easypermissions.EasyPermissions

/**
 * The same request code is used by the permission request in initView and the check in
 * onPermissionsGranted, so a grant for any other code starts no download here.
 */
const val REQUEST_CODE_READ_AND_WRITE_EXTERNAL_STORAGE = 102

/**
 * 内置浏览器: shows arg_url under arg_title; a download link is saved to Downloads once storage
 * may be written. Opened from the splash advert (arg_from), closing goes on to the main screen.
 */
@Route(path = "/main/browser_activity")
class BrowserActivity : BaseActivity() {

    // Filled from the extras by BrowserActivity$$ARouter$$Autowired
    @JvmField
    var url: String? = null
    @JvmField
    var title: String? = null
    @JvmField
    var from: String? = null

    /**
     * Holds the link that is waiting for storage permission. Each download click overwrites it and
     * the start of a download clears it, so only the latest click is kept.
     */
    private var mPendingDownload: String? = null

    override fun layoutId() = R.layout.main_activity_browser

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        setCustomTitle(title ?: "")
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                // The given title wins; the page's own title fills an empty one.
                if (title.isNullOrEmpty()) setCustomTitle(pageTitle ?: "")
            }
        }
        webView.setDownloadListener { link, _, contentDisposition, mimeType, _ ->
            mPendingDownload = link
            val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Both read and write storage must already be granted. Otherwise the request dialog
            // shows the rationale text, and the download resumes only through
            // onPermissionsGranted.
            if (EasyPermissions.hasPermissions(this, *perms)) {
                download(link, contentDisposition, mimeType)
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.main_rationale_storage),
                    REQUEST_CODE_READ_AND_WRITE_EXTERNAL_STORAGE, *perms)
            }
        }
        url?.let { webView.loadUrl(it) }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        if (requestCode == REQUEST_CODE_READ_AND_WRITE_EXTERNAL_STORAGE) {
            // The content disposition and mime type from the click are not kept, so the file name
            // is guessed from the link alone.
            mPendingDownload?.let { download(it, null, null) }
        }
    }

    private fun download(link: String, contentDisposition: String?, mimeType: String?) {
        // The link is cleared first, so a later grant with the same request code does not start
        // the same file again.
        mPendingDownload = null
        val name = URLUtil.guessFileName(link, contentDisposition, mimeType)
        val request = try {
            DownloadManager.Request(Uri.parse(link))
        } catch (e: IllegalArgumentException) {
            // Only http and https links can be handed to the download manager.
            return
        }
            .setMimeType(mimeType)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        showToast(R.string.main_start_download)
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) webView.goBack() else finish()
    }

    override fun finish() {
        if (from == "/main/splash_activity") AppRouter.routeMainActivity()
        super.finish()
    }
}
