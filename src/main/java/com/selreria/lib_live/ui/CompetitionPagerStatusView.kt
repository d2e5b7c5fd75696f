/*
 * Gives the shared pager status view a competition-specific empty state with an action button.
 * inflateEmptyView inflates that layout into this view and stores the root, and emptyView looks up
 * the empty container under it. The one-argument onEmpty passes the default no-data drawable to
 * the two-argument form, which shows this view with only the empty part visible. onAction stores
 * the callback that the button runs.
 */
package com.selreria.lib_live.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.clickWithTrigger

class CompetitionPagerStatusView : NormalPagerStatusView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun inflateEmptyView() {
        val view = View.inflate(
            context, R.layout.lib_live_layout_competition_pager_status_empty, this
        )
        view.findViewById<View>(R.id.btnAction)?.clickWithTrigger {
            // mAction is read when the button is clicked, so onAction may be called before or
            // after inflation; with no callback set, the tap does nothing.
            mAction?.invoke()
        }
        // When View.inflate is given a root, it returns that root, so emptyRoot is this view
        // itself and emptyView searches the whole view.
        emptyRoot = view
    }

    override fun emptyView(): View? {
        return emptyRoot?.findViewById(R.id.emptyView)
    }

    override fun onEmpty(msg: CharSequence?) {
        onEmpty(
            ResourcesCompat.getDrawable(
                resources,
                com.selreria.theme.R.drawable.theme_ic_no_data,
                null
            ), msg
        )
    }

    override fun onEmpty(icon: Drawable?, msg: CharSequence?) {
        visibility = View.VISIBLE
        loadingView()?.visibility = View.GONE
        errorView()?.visibility = View.GONE
        emptyView()?.visibility = View.VISIBLE
    }

    // action 点击回调
    private var mAction: (() -> Unit)? = null

    fun onAction(onAction: () -> Unit) {
        mAction = onAction
    }
}
