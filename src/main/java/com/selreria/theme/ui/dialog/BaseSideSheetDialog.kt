/*
 * Shows a dialog fragment whose layout comes from a subclass's layoutId and whose window is placed
 * again on each start. In onStart the activity's requested orientation goes to OrientationHelper
 * with two blocks. The portrait block docks the window at the bottom at portraitWidth by
 * portraitHeight. The landscape block docks it at the end edge at half the screen width and full
 * height, then calls startLandscape. startBoth runs after that call, so subclasses can put setup
 * for either orientation there.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.theme.R
import com.selreria.theme.ui.OrientationHelper

/**
 * 竖屏时从底部弹出，横屏时从右侧滑出的弹窗
 *
 * 示例：
 * <pre>
 * class DemoSheetDialog : BaseSideSheetDialog() {
 *   override fun layoutId(): Int {
 *     return R.layout.dialog_demo
 *   }
 * }
 * </pre>
 */
abstract class BaseSideSheetDialog : BaseDialogFragment(), LifecycleObserver {

  /**
   * 获取视图资源id
   */
  protected abstract fun layoutId(): Int

  /**
   * 是否可以取消，默认可以取消
   */
  protected open val canCancel = true

  //竖屏时宽度MATCH_PARENT，高度WRAP_CONTENT
  protected open val portraitWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT
  protected open val portraitHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Copied from the overridable canCancel before the dialog is built, so a subclass returning
    // false makes the dialog ignore the back key and outside touches.
    isCancelable = canCancel
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(layoutId(), container)
  }

  /**
   * 绑定生命周期
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun dissmissDialog() {
    dialog?.dismiss()
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.apply {
      OrientationHelper.handleOrientation(
        activity?.requestedOrientation,
        portrait = {
          setGravity(Gravity.BOTTOM)
          setLayout(portraitWidth, portraitHeight)
          setWindowAnimations(R.style.Theme_Base_BottomIn)
        },
        landscape = {
          setGravity(Gravity.END)
          setLayout(percentWidth(0.5f), ViewGroup.LayoutParams.MATCH_PARENT)
          setWindowAnimations(R.style.Theme_Base_RightIn)
          startLandscape()
        }
      )
    }
    startBoth()
  }

  /**
   * 横竖屏均会调用
   */
  protected open fun startBoth() {}

  /**
   * 横屏状态
   */
  protected open fun startLandscape() {}

  /**
   * The result is truncated toward zero: 0.5f of a 1080-pixel-wide screen gives 540, and 0.5f of
   * 1081 also gives 540.
   */
  internal fun percentWidth(parent: Float) : Int {
    return (resources.displayMetrics.widthPixels * parent).toInt()
  }

  private fun percentHeight(parent: Float) : Int {
    return (resources.displayMetrics.heightPixels * parent).toInt()
  }
}
