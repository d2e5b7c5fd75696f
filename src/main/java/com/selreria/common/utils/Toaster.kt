/*
 * Shows short, centered toasts using a shared custom layout and suppresses rapid repeats. Both
 * show overloads end in the string version, which keeps the last shown time and text and decides
 * whether to reuse the current Toast, build a new one, or drop the request. findTextView searches
 * the inflated layout so the text can be set without knowing its structure.
 */
package com.selreria.common.utils

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.selreria.common.R
import com.selreria.common.app.CommonApplication

object Toaster  {
    private var mLastTime: Long = 0
    private var mLastString: String? = null

    // 实现不重复显示Toast
    private var mToast: Toast = makeToast()


    private fun makeToast(): Toast {
        return Toast(CommonApplication.INSTANCE).apply {
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
            view = LayoutInflater.from(CommonApplication.INSTANCE)
                .inflate(R.layout.common_layout_toast, null)
        }
    }

    /**
     * Depth-first search that returns the first TextView in child order, or null if none exists.
     * Callers then skip setting the text through the safe call.
     */
    private fun findTextView(v: View?): TextView? {
        if (v is TextView) return v
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                findTextView(v.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /**
     * 显示资源Toast
     * @param res
     */
    fun show(@StringRes res: Int) {
        show(ResUtils.string(res))
    }

    /**
     * 显示字符串Toast
     * @param str
     */
    fun show(str: String?) {
        LogUtils.i("show toast -> $str")
        if (TextUtils.isEmpty(str)) return
        val nowTime = System.currentTimeMillis()
        // With the last toast at 1000 ms, the same text at 2500 ms is dropped because 1500 is not
        // more than 2000. Different text at 2500 ms goes through the else branch.
        if (nowTime - mLastTime > 2000) {
            mLastTime = nowTime
            mLastString = str
            // After the window has passed, the existing Toast instance is reused with only its
            // text replaced.
            findTextView(mToast.view)?.text = str
            mToast.show()
        } else {
            if (str != mLastString) {
                mLastTime = nowTime
                mLastString = str
                // Different text inside the window gets a fresh Toast instead of the current
                // instance, and the window restarts from nowTime.
                mToast = makeToast()
                findTextView(mToast.view)?.text = str
                mToast.show()
            }
        }
    }
}
