/*
 * A FrameLayout that creates its WebView on the first playAnimLive call and reuses it for later
 * URLs. JavaScript and DOM storage are on, and a plain WebViewClient keeps links inside the view.
 * Detaching destroys the WebView, so a later call builds a fresh one.
 */
package com.selreria.betting.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/**
 * Match animation player: shows the animation page of a match (display_list type 1) in a WebView.
 */
class AgentWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mHideCallback: ((Boolean) -> Unit)? = null
    private var mWebView: WebView? = null

    fun setHideCallback(hideCallback: (isHeaderHidden: Boolean) -> Unit) {
        mHideCallback = hideCallback
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun playAnimLive(activity: Activity, url: String?) {
        val webView = mWebView ?: WebView(activity).also {
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            it.webViewClient = WebViewClient()
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mWebView = it
        }
        // A null url loads an empty string.
        webView.loadUrl(url ?: "")
        // The callback, if set beforehand, is told false each time a URL is loaded.
        mHideCallback?.invoke(false)
    }

    override fun onDetachedFromWindow() {
        // Clearing the field after destroy keeps playAnimLive from reusing a destroyed WebView.
        mWebView?.destroy()
        mWebView = null
        super.onDetachedFromWindow()
    }
}
