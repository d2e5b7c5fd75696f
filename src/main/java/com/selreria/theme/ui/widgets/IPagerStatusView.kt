package com.selreria.theme.ui.widgets

import android.graphics.drawable.Drawable

/**
 * A page's loading / content / error / empty states, shown over the page by the base screens.
 */
interface IPagerStatusView {

    fun onLoading()

    fun onContent()

    fun onError(error: String?)

    fun onError(icon: Drawable?, error: String?)

    fun onEmpty(msg: CharSequence?)

    fun onEmpty(icon: Drawable?, msg: CharSequence?)

    /**
     * The callback the error state's retry button runs.
     */
    fun onRetry(retry: () -> Unit)
}
