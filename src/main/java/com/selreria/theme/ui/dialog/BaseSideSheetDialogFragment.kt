/*
 * Positions a cancellable dialog fragment's window on every start by passing OrientationHelper the
 * activity's requested orientation and two blocks. The portrait block docks the window at the
 * bottom at full width and content height. The landscape block docks it at the end edge at half
 * the screen width and full height. Each block sets its own window animation.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.selreria.theme.R
import com.selreria.theme.ui.OrientationHelper

open class BaseSideSheetDialogFragment : BaseDialogFragment() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    isCancelable = true
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.apply {
      OrientationHelper.handleOrientation(
        activity?.requestedOrientation,
        portrait = {
          setGravity(Gravity.BOTTOM)
          setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
          setWindowAnimations(R.style.Theme_Base_BottomIn)
        },
        landscape = {
          setGravity(Gravity.END)
          setLayout(percentWidth(0.5f), ViewGroup.LayoutParams.MATCH_PARENT)
          setWindowAnimations(R.style.Theme_Base_RightIn)
        }
      )
    }
  }

  /**
   * Converts a screen-width fraction to pixels, truncated: 0.5f of 720 gives 360.
   */
  fun percentWidth(parent: Float): Int {
    return (resources.displayMetrics.widthPixels * parent).toInt()
  }

  fun percentHeight(parent: Float) : Int {
    return (resources.displayMetrics.heightPixels * parent).toInt()
  }
}
