/*
 * Shows a centred, non-cancellable contact card for a live-room anchor. While the card is
 * uncollected, it shows progress from current_amount towards target_amount and a get button. Once
 * collected, it shows the contact value and a copy button. Arguments reach the dialog through
 * companion fields set by newInstance, and initViews reads them later. Pressing get asks
 * LiveRoomInfoViewModel for the contact, and the liveUserGet result switches the dialog to the
 * collected state.
 */
package com.selreria.lib_live.feature.live.card

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.selreria.common.data.entitys.live.LiveCardUserInfo
import com.selreria.common.extension.strToFloat
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger

class CardUserDialog : BaseCenterDialog() {
    /**
     * Reported to BaseCenterDialog as not cancellable; the close icon handler calls dissmissDialog
     * to close it.
     */
    override val canCancel = false

    companion object {
        /**
         * These fields are shared by every instance and last only as long as the process, so each
         * newInstance call overwrites the arguments of any earlier dialog.
         */
        lateinit var roomVM: LiveRoomInfoViewModel
        lateinit var manager: FragmentManager
        lateinit var userSetting: LiveCardUserInfo
        lateinit var anchorAvatar: String
        lateinit var anchorName: String
        var callback: (() -> Unit)? = null

        /**
         * Only roomVM is checked because newInstance assigns every lateinit field together, so an
         * initialised roomVM implies the others are set.
         */
        private fun hasArgs() = ::roomVM.isInitialized

        fun newInstance(
            roomVM: LiveRoomInfoViewModel,
            manager: FragmentManager,
            userSetting: LiveCardUserInfo,
            anchorName: String,
            anchorAvatar: String,
            callback: (() -> Unit)? = null
        ): CardUserDialog {
            this.roomVM = roomVM
            this.manager = manager
            this.userSetting = userSetting
            this.anchorName = anchorName
            this.anchorAvatar = anchorAvatar
            this.callback = callback
            // The instance carries no Bundle; everything it needs stays in the companion fields
            // above.
            return CardUserDialog()
        }
    }

    override fun layoutId() = R.layout.lib_live_dialog_card_user

    override fun initViews() {
        // Restored by the system without newInstance having run: close instead of reading unset fields.
        if (!hasArgs()) {
            dismissAllowingStateLoss()
            return
        }
        userSetting?.contact_name?.let {
            dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text = it
        }
        dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = "***********"
        // A null status becomes 2, which falls into the uncollected branch because any value other
        // than 1 counts as uncollected.
        changeUIStates(userSetting?.status ?: 2)
        dialog?.findViewById<AppCompatTextView>(R.id.tvCardName)?.text = anchorName
        // With an empty avatar URL, the layout's own image stays in place.
        if (anchorAvatar.length > 0)
            ImageLoader.loadCircleCrop(anchorAvatar, dialog?.findViewById(R.id.ivAvatar), R.mipmap.theme_ic_launcher)
        dialog?.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger {
            dissmissDialog()
        }
        dialog?.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger {
            dissmissDialog()
        }
        dialog?.findViewById<TextView>(R.id.btnGet)?.clickWithTrigger {
            // For example, current "30" and target "50" show the notice toast. Equal amounts, or
            // both null (0f < 0f is false), send the request.
            var current = userSetting?.current_amount?.strToFloat() ?: 0f
            var target = userSetting?.target_amount?.strToFloat() ?: 0f
            if (current < target)
                Toaster.show(R.string.lib_live_get_card_notice)
            else
                roomVM?.postUserGet()
        }
        dialog?.findViewById<TextView>(R.id.btnCopy)?.clickWithTrigger {
            context?.let {
                // Copies whatever tvAnchorInfos shows at click time, which is the value from
                // liveUserGet after a successful get.
                SystemHelper.copyToClipboard(it, dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text.toString())
                Toaster.show(R.string.common_copy_success)
            }
        }
        // Every emission hides get and shows copy, even when value is null. Only a non-null value
        // switches to the collected layout and shows the result.
        roomVM.liveUserGet.observe(this, Observer {
            dialog?.findViewById<TextView>(R.id.btnGet)?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.btnCopy)?.visibility = View.VISIBLE
            it.value?.let { result ->
                changeUIStates(1)
                dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = result
            }
        })
    }

    /**
     * A cardStatus of 1 means collected, and every other value means uncollected.
     */
    private fun changeUIStates(cardStatus:Int) {
        if(cardStatus != 1) { //uncollect
            dialog?.findViewById<TextView>(R.id.tvNoticeTitle)?.text = getString(R.string.lib_live_card_notice_title)
            dialog?.findViewById<TextView>(R.id.btnGet)?.visibility = View.VISIBLE
            dialog?.findViewById<TextView>(R.id.btnCopy)?.visibility = View.GONE
            dialog?.findViewById<ImageView>(R.id.ivBallIcon)?.visibility = View.GONE
            dialog?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            dialog?.findViewById<TextView>(R.id.tvProgress)?.visibility = View.VISIBLE
            dialog?.findViewById<TextView>(R.id.tvProgress)?.let {
                // Shows the raw amount strings, for example "30/50".
                it.text = "${userSetting?.current_amount}/${userSetting?.target_amount}"
            }

            var current = userSetting?.current_amount?.strToFloat() ?: 0f
            var target = userSetting?.target_amount?.strToFloat() ?: 0f
            dialog?.findViewById<ProgressBar>(R.id.progressBar)?.max = 100
            // A zero target skips the division and leaves the bar empty.
            if(target == 0f)
                dialog?.findViewById<ProgressBar>(R.id.progressBar)?.progress = 0
            else{
                // For example, 30 of 50 gives 60. A current amount above the target gives more
                // than 100, which ProgressBar clamps to max.
                val pross = (current * 100/target).toInt()
                Log.d("dfasdfasd","pross="+pross)
                dialog?.findViewById<ProgressBar>(R.id.progressBar)?.progress = pross
            }
        } else {
            dialog?.findViewById<TextView>(R.id.tvNoticeTitle)?.text = getString(R.string.lib_live_card_add_me)
            dialog?.findViewById<TextView>(R.id.btnGet)?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.btnCopy)?.visibility = View.VISIBLE
            dialog?.findViewById<ImageView>(R.id.ivBallIcon)?.visibility = View.VISIBLE
            dialog?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.tvProgress)?.visibility = View.GONE
            // A null contact_value leaves the text already set in initViews.
            userSetting?.contact_value?.let{
                dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = it
            }

        }
    }

    fun showDialog(){
        // Needs manager from newInstance. The tag is null until the dialog has been shown.
        this.show(manager, this.tag)
    }
}
