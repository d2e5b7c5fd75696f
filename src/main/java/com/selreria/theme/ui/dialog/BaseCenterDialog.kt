/*
 * Base for centred dialogs. A subclass supplies layoutId and initViews, and can override canCancel
 * and the window size. The steps run in lifecycle order: onCreate applies the title and cancel
 * settings, onCreateView inflates layoutId(), and onActivityCreated sizes the window and only then
 * calls initViews. delayConfirm holds a confirm button disabled behind a visible countdown.
 */
package com.selreria.theme.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.delay

import java.lang.ref.WeakReference

abstract class BaseCenterDialog : BaseDialogFragment(), LifecycleObserver {

    private var mContext: Context? = null
    /**
     * This value is read once in onCreate. When it is false, the back key cannot cancel the
     * dialog.
     */
    protected open val canCancel = true
    protected open val portraitWidth = WindowManager.LayoutParams.WRAP_CONTENT
    protected open val portraitHeight = WindowManager.LayoutParams.WRAP_CONTENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = WeakReference(activity).get()

        //显示无标题栏
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置dialog是否能够取消(按Back键能否取消)
        isCancelable = canCancel
        //设置点击外部是否取消dialog
        dialog?.setCanceledOnTouchOutside(canCancel)
        dialog?.setOnCancelListener {
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = dialog?.window?.attributes
        // Both size values default to wrap content. Subclasses may return pixel sizes or
        // LayoutParams constants.
        params?.width = portraitWidth
        params?.height = portraitHeight

        dialog?.window?.attributes = params
        initViews()
    }

    /**
     * @return 返回Dialog布局layoutId
     */
    protected abstract fun layoutId(): Int

    /**
     * 初始化Dialog中子部件
     */
    protected abstract fun initViews()

    /**
     * 生命周期 Destroy 时关闭 Dialog
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dissmissDialog() {
        // This runs on ON_DESTROY of whichever lifecycle this object has been added to as an
        // observer.
        dialog?.dismiss()
    }

    fun delayConfirm(btnConfirm: TextView?, positive: String, delay: Int) {
        // For a delay of 3 with positive "OK", the text shows OK(3s), OK(2s), OK(1s) one second
        // apart, then OK, and the button is enabled again. A delay of 0 or less skips the
        // countdown. A null button changes nothing. The coroutine pauses while the fragment is
        // below CREATED, and it is cancelled on destroy.
        lifecycleScope.launchWhenCreated {
            btnConfirm ?: return@launchWhenCreated
            btnConfirm.isClickable = false
            btnConfirm.isEnabled = false
            for (i in delay downTo 1) {
                btnConfirm.text = "$positive(${i}s)"
                delay(1000)
            }
            btnConfirm.text = positive
            btnConfirm.isClickable = true
            btnConfirm.isEnabled = true
        }
    }

}
