/*
 * Overlays a page with a loading, error or empty state, or hides itself when content shows. init
 * inflates the three state layouts into this frame and ends in the content state. Each on* method
 * then makes this view visible and shows exactly one state child, filling in its message and icon.
 * The retry button calls whatever callback onRetry last stored.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.selreria.theme.R

/**
 * 通用的状态视图
 *
 */
open class NormalPagerStatusView : FrameLayout, IPagerStatusView {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * Read when the retry button is clicked, not when it is wired, so onRetry may be called at any
     * time after construction.
     */
    private var mRetry: (() -> Unit)? = null
    protected var errorRoot: View? = null
    protected var emptyRoot: View? = null
    private var loadingRoot: View? = null

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        setBackgroundColor(
            resources.getColor(R.color.theme_colorWhite)
        )
        inflateErrorView()
        inflateLoadingView()
        inflateEmptyView()
        // Construction ends in the content state, with every state child and this view gone.
        onContent()
    }

    private fun inflateErrorView() {
        // View.inflate with a non-null root attaches the layout and returns the root, so all three
        // root fields hold this view. Lookups through them search the whole frame, so child ids
        // must differ across the three layouts.
        errorRoot =
            inflate(
                context,
                R.layout.theme_layout_pager_status_error,
                this
            )
        errorRoot?.findViewById<View>(R.id.btnRetry)?.let {
            it.clickWithTrigger {
                mRetry?.invoke()
            }
        }
    }

    private fun inflateLoadingView() {
        loadingRoot =
            inflate(
                context,
                R.layout.theme_layout_pager_status_loading,
                this
            )
    }

    /**
     * Open so a subclass can inflate a different empty layout. It runs from the base constructor,
     * before the subclass's own property initializers.
     */
    open fun inflateEmptyView() {
        emptyRoot =
            inflate(
                context,
                R.layout.theme_layout_pager_status_empty,
                this
            )
    }

    override fun onLoading() {
        visibility = VISIBLE
        loadingView()?.visibility = VISIBLE
        errorView()?.visibility = GONE
        emptyView()?.visibility = GONE
    }

    override fun onContent() {
        loadingView()?.visibility = GONE
        errorView()?.visibility = GONE
        emptyView()?.visibility = GONE
        visibility = GONE
    }

    /**
     * Shows the built-in network error icon and message.
     */
    override fun onError(error: String?) {
        onError(
            ResourcesCompat.getDrawable(resources, R.drawable.theme_ic_network_error, null),
            resources.getString(R.string.theme_tips_pager_network_error)
        )
    }

    override fun onError(icon: Drawable?, error: String?) {
        visibility = VISIBLE
        loadingView()?.visibility = GONE
        errorView()?.visibility = VISIBLE
        emptyView()?.visibility = GONE
        errorRoot?.findViewById<TextView>(R.id.tvErrorMsg)?.text = error
        errorRoot?.findViewById<ImageView>(R.id.ivErrorIcon)?.setImageDrawable(icon)
    }

    override fun onEmpty(msg: CharSequence?) {
        onEmpty(
            ResourcesCompat.getDrawable(resources, R.drawable.theme_ic_no_data, null),
            msg
        )
    }

    override fun onEmpty(icon: Drawable?, msg: CharSequence?) {
        visibility = VISIBLE
        loadingView()?.visibility = GONE
        errorView()?.visibility = GONE
        emptyView()?.visibility = VISIBLE
        emptyRoot?.findViewById<TextView>(R.id.tvEmptyMsg).let {
            it?.apply {
                text = msg
                // LinkMovementMethod lets clickable spans in msg respond to taps, and the
                // transparent highlight hides the tap highlight.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = resources.getColor(android.R.color.transparent)
            }
        }
        emptyRoot?.findViewById<ImageView>(R.id.ivEmptyIcon)?.setImageDrawable(icon)
    }


    /**
     * The state methods find their children only through these three getters, so overriding them
     * changes which view each state shows or hides.
     */
    open fun loadingView(): View? {
        return loadingRoot?.findViewById(R.id.loadingView)
    }

    open fun errorView(): View? {
        return errorRoot?.findViewById(R.id.errorView)
    }

    open fun emptyView(): View? {
        return emptyRoot?.findViewById(R.id.emptyView)
    }

    override fun onRetry(retry: () -> Unit) {
        mRetry = retry
    }
}
