package com.selreria.common.dialog

import android.widget.TextView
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
            callback.onConfirmClick()
        }
    }


    fun showDialog(){
        this.show(manager, tag)
    }


    companion object{
        /**
         * These fields are shared by every instance, and initViews reads whatever the latest
         * newInstance call stored, so configure and show one dialog before creating the next.
         */
        lateinit var confirmTxt: String
        lateinit var content: String

        lateinit var manager: FragmentManager
        lateinit var callback: DialogCallback

        /**
         * 弹框参数
         * @param manager FragmentManager
         * @param confirmTxt 按钮文字
         * @param content 文案
         * @param callback 点击触发回调
         */
        fun newInstance(manager: FragmentManager, confirmTxt : String, content: String, callback: DialogCallback): SingleButtonDialog{
            this.manager = manager
            this.confirmTxt = confirmTxt
            this.content = content
            this.callback = callback
            return SingleButtonDialog()
        }

    }
}
