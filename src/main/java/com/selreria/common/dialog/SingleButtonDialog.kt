package com.selreria.common.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.selreria.common.R
import com.selreria.common.interfaces.DialogCallback
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 弹框提示
 */
class SingleButtonDialog: BaseCenterDialog() {
    override val canCancel = false
    override val portraitWidth = SmartUtil.dp2px(280F)

    override fun layoutId() = R.layout.common_dialog_single_button

    private val confirmTxt get() = requireArguments().getString("arg_confirm_txt")!!
    private val content get() = requireArguments().getString("arg_content")!!
    private var callback: DialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system, it has lost its callback, so its button would reach no one.
        if (callback == null) dismissAllowingStateLoss()
    }

    /**
     * canCancel is false and nothing here sets it, so back press and outside taps do not close the
     * dialog.
     */

    override fun initViews() {
        dialog?.findViewById<TextView>(R.id.tvContent)?.text = content
        // A blank text keeps the layout's default button label.
        if (confirmTxt.isNotBlank()){
            dialog?.findViewById<TextView>(R.id.btnConfirm)?.text = confirmTxt
        }
        dialog?.findViewById<TextView>(R.id.btnConfirm)?.clickWithTrigger {
            dialog?.dismiss()
            callback?.onConfirmClick()
        }
    }


    fun showDialog(){
        this.show(manager, tag)
    }


    companion object{
        /**
         * The manager is shared by every instance, and showDialog reads whatever the latest
         * newInstance call stored, so configure and show one dialog before creating the next.
         */
        lateinit var manager: FragmentManager

        /**
         * 弹框参数
         * @param manager FragmentManager
         * @param confirmTxt 按钮文字
         * @param content 文案
         * @param callback 点击触发回调
         */
        fun newInstance(manager: FragmentManager, confirmTxt : String, content: String, callback: DialogCallback): SingleButtonDialog{
            this.manager = manager
            return SingleButtonDialog().also {
                it.arguments = bundleOf("arg_confirm_txt" to confirmTxt, "arg_content" to content)
                it.callback = callback
            }
        }

    }
}
