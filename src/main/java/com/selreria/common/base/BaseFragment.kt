/*
 * Provides a fragment base that places a subclass layout inside a shared container frame, lays an
 * optional page status view over it, and offers helpers for toasts, a loading dialog and status
 * changes. onCreateView builds the root once and keeps it in a field, so later calls return that
 * same view, and onViewCreated calls initView only the first time. The status helpers forward to
 * mStatusView and do nothing when it is null, which happens when no activity was attached or
 * createStatusView returned null. showLoadingDialog and dismissLoadingDialog share one dialog and
 * a flag, so a dismiss acts only after a successful show.
 */
package com.selreria.common.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.selreria.common.R
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.LoadingDialogFragment
import com.selreria.theme.ui.widgets.IPagerStatusView
import com.selreria.theme.ui.widgets.NormalPagerStatusView

abstract class BaseFragment : Fragment() {

    private var rootView: View? = null

    protected var mStatusView: IPagerStatusView? = null

    // initView runs only once, even when the cached root view is reused
    private var isInitView = false

    /**
     * Created on first use, then reused for every show and dismiss.
     */
    private val mProgressDialog by lazy { LoadingDialogFragment() }
    private var mIsShowLoading = false

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            // The base layout goes in first and the subclass layout is added to its rootViewGroup
            // frame; the status view is added after it, so the FrameLayout draws it on top.
            rootView = inflater.inflate(R.layout.common_base_fragment, container, false)
            rootView?.findViewById<FrameLayout>(R.id.rootViewGroup)?.addView(inflater.inflate(getLayoutId(), container, false))
            // Built only when the fragment has an activity, and added to the frame only if the
            // returned object is also a View.
            mStatusView = activity?.let { createStatusView(it) }
            (mStatusView as? View)?.let {
                rootView?.findViewById<FrameLayout>(R.id.rootViewGroup)?.addView(it)
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isInitView) {
            isInitView = true
            initView(view, savedInstanceState)
        }
    }

    protected open fun createStatusView(context: Context): IPagerStatusView? {
        return NormalPagerStatusView(context)
    }

    fun showToast(msg: String) {
        Toaster.show(msg)
    }

    fun showToast(strResId: Int) {
        Toaster.show(strResId)
    }

    protected fun showLoadingDialog() {
        // The isAdded check stops the same instance being shown twice; showNow commits at once, so
        // isAdded is already true on the next call.
        if (mProgressDialog.isAdded.not()) {
            mProgressDialog.showNow(childFragmentManager, "loading")
            mIsShowLoading = true
        }
    }

    protected fun dismissLoadingDialog() {
        if (mIsShowLoading) {
            // Allows dismissal even after the host's state has been saved.
            mProgressDialog.dismissAllowingStateLoss()
            mIsShowLoading = false
        }
    }

    protected open fun onPagerError(e: Exception) {
        mStatusView?.onError(e.message)
    }

    open fun onPagerEmpty(tips: CharSequence) {
        // The public overload supplies the default no-data drawable.
        onPagerEmpty(ResUtils.drawable(R.drawable.theme_ic_no_data), tips)
    }

    protected open fun onPagerEmpty(drawable: Drawable?, tips: CharSequence) {
        mStatusView?.onEmpty(drawable, tips)
    }

    protected open fun onPagerLoading(tips: String) {
        mStatusView?.onLoading()
    }

    protected open fun onPagerFinish() {
        activity?.finish()
    }

    protected open fun onPagerContent() {
        mStatusView?.onContent()
    }

    fun onRetry(retry: () -> Unit) {
        mStatusView?.onRetry(retry)
    }

}
