/*
 * A FrameLayout overlay that shows one of three panels (loading, error or empty), or hides itself
 * completely once content is ready. All three layouts are inflated into the frame when it is
 * constructed, and then onContent hides them and the frame. Each state method makes the frame
 * visible and toggles the panels so that only one of them shows. The retry and close actions are
 * stored through onRetry and onClose. The click handlers attached at inflation read those fields
 * at click time, so the callbacks can be set or replaced at any point after construction.
 */
package com.selreria.lib_live.ui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_layout_palyer_pager_status_loading.view.*
import kotlinx.android.synthetic.main.lib_live_layout_player_page_status_empty.view.*
import kotlinx.android.synthetic.main.lib_live_layout_player_page_status_error.view.*

class PlayerPagerStatusView : FrameLayout, IPagerStatusView {

    // Run by the error panel's retry button. It stays null until onRetry is called, and until then
    // a tap on that button does nothing.
    private var mRetry:(()->Unit)? = null
    // Shared by the close icons in all three panels. While it is null, taps on any close icon are
    // ignored.
    private var mClose:(()->Unit)? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    // attrs and defStyle are not read. All three inflations must come before onContent, because it
    // toggles every panel.
    private fun init(attrs: AttributeSet?, defStyle:Int){
        inflateErrorView()
        inflateLoadingView()
        inflateEmptyView()
        onContent()
    }

    private fun inflateErrorView(){
        inflate(context, R.layout.lib_live_layout_player_page_status_error, this)
        // The handler reads mRetry when the button is clicked, not here, so a later onRetry call
        // still takes effect.
        errorView.findViewById<NormalRoundedButton>(R.id.btnRetry).clickWithTrigger {
            mRetry?.invoke()
        }
        errorView.findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
            mClose?.invoke()
        }
    }

    private fun inflateLoadingView(){
        inflate(context, R.layout.lib_live_layout_palyer_pager_status_loading, this)
        loadingView.findViewById<ImageView>(R.id.ivLoadingClose).clickWithTrigger {
            mClose?.invoke()
        }
    }

    private fun inflateEmptyView(){
        inflate(context, R.layout.lib_live_layout_player_page_status_empty, this)
        emptyView.findViewById<ImageView>(R.id.ivEmptyClose).clickWithTrigger {
            mClose?.invoke()
        }
    }

    // The frame itself is made visible here, because onContent leaves it GONE and the panel would
    // not show otherwise.
    override fun onLoading() {
        visibility = View.VISIBLE
        loadingView.isVisible = true
        errorView.isVisible = false
        emptyView.isVisible = false
    }

    override fun onContent() {
        loadingView.isVisible = false
        errorView.isVisible = false
        emptyView.isVisible = false
        visibility = View.GONE
    }

    // Uses the theme's network-error drawable as the icon. A null theme is passed to getDrawable.
    override fun onError(error: String?) {
        onError(
            ResourcesCompat.getDrawable(resources, R.drawable.theme_ic_network_error, null)
            ,error
        )
    }

    override fun onError(
        icon: Drawable?,
        error: String?,
    ) {
        visibility = View.VISIBLE
        loadingView.isVisible = false
        errorView.isVisible = true
        emptyView.isVisible = false
        // The message view is looked up again on every call instead of being cached.
        val tvErrorMsg = errorView.findViewById<TextView>(R.id.tvErrorMsg)
        tvErrorMsg.text = error

        val ivErrorIcon = errorView.findViewById<ImageView>(R.id.ivErrorIcon)
        ivErrorIcon.setImageDrawable(icon)
    }

    override fun onEmpty(msg: CharSequence?) {
        onEmpty(
            ResourcesCompat.getDrawable(resources, com.selreria.theme.R.drawable.theme_ic_no_data, null)
            ,msg
        )
    }

    override fun onEmpty(
        icon: Drawable?,
        msg: CharSequence?,
    ) {
        // The frame is made visible first, then only the empty panel is shown.
        visibility = View.VISIBLE
        loadingView.isVisible = false
        errorView.isVisible = false
        emptyView.isVisible = true
    }

    override fun onRetry(retry: () -> Unit) {
        mRetry = retry
    }

    // This is not declared in IPagerStatusView, since it has no override. Callers must use this
    // concrete type to receive close taps.
    fun onClose(close: ()->Unit){
        mClose = close
    }
}
