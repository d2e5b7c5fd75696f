/*
 * Switches a full page between a loading panel and an error panel with a retry button, and hides
 * itself when content is ready; retry clicks are forwarded to the registered OnListener.
 */
package com.selreria.cssdk.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.selreria.cssdk.R

internal class PageStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
	FrameLayout(context, attrs, defStyleAttr) {
	init {
		LayoutInflater.from(context).inflate(R.layout.layout_state_view, this, true)
	}

	private var mListener : OnListener? = null

	/**
	 * 显示正在加载画面
	 */
	fun showLoading() {
		findViewById<LinearLayout>(R.id.llLoading).visibility = View.VISIBLE
		findViewById<LinearLayout>(R.id.llError).visibility = View.GONE
	}

	/**
	 * 显示错误画面
	 */
	fun showError() {
		showError(resources.getString(R.string.connect_error))
	}

	/**
	 *显示错误画面
	 * @param msg :错误提示信息
	 */
	fun showError(msg: String?) {
		findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
		findViewById<LinearLayout>(R.id.llError).visibility = View.VISIBLE
		findViewById<TextView>(R.id.tvError).text = msg
		// The listener is read at click time, so setOnListener may be called before or after
		// showError; with none set the click does nothing.
		findViewById<TextView>(R.id.tvRetry).setOnClickListener {
			mListener?.onRetry()
		}
	}

	/**
	 *显示内容
	 */
	fun showContent() {
		// Hides this whole view instead of its panels; showLoading and showError change only the
		// panels, not this view's own visibility.
		visibility = View.GONE
	}

	interface OnListener {
		fun onRetry()
	}

	fun setOnListener(listener: OnListener?) {
		mListener = listener
	}
}
