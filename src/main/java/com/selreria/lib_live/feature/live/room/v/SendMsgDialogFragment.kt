/*
 * Shows a bottom-anchored input dialog where a live-room viewer types either a plain chat message
 * or a paid barrage, passing the text to LiveRoomInfoViewModel. The barrage checkbox switches the
 * length cap (50 or 30 characters) and the hint (plain prompt or per-barrage price). The
 * keyboard's send action sends the text through sendBarrage or sendMsg, depending on the checkbox,
 * and then clears the field. The callback given to either call opens a recharge prompt through
 * showLevelNotDialog. onStart sizes and places the window, and onPause hides the soft keyboard.
 */
package com.selreria.lib_live.feature.live.room.v

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.coroutineScope
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.KeyboardUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.dialog.CommonDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SendMsgDialogFragment(
    val mViewModel: LiveRoomInfoViewModel,
    private val msg: String? = null
) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Base_InputDialog)
        setCancelable(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_send_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The 50-character cap here matches the unchecked-checkbox state and must stay equal to
        // the else branch of the checkbox listener, or the cap would change after a toggle.
        requireView().findViewById<EditText>(R.id.edtSendMsg).filters = arrayOf(
            InputFilter.LengthFilter(50)
        )

        // The filter is set first, so prefilled text goes through the same 50-character cap. The
        // cursor is then placed after the prefilled text.
        msg?.let {
            requireView().findViewById<EditText>(R.id.edtSendMsg).setText(it)
            requireView().findViewById<EditText>(R.id.edtSendMsg).setSelection(it.length)
        }

        // 选中弹幕相关
        requireView().findViewById<CheckBox>(R.id.cbBarrage).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Barrage mode allows 30 characters, and its hint shows the room's barrage_price
                // formatted by MoneyFormat.
                requireView().findViewById<EditText>(R.id.edtSendMsg).filters = arrayOf(
                    InputFilter.LengthFilter(30)
                )
                requireView().findViewById<EditText>(R.id.edtSendMsg).hint = ResUtils.string(
                    R.string.lib_live_hint_each_barrage_price,
                    MoneyFormat.format(mViewModel.mLiveRoomInfo?.barrage_price)
                )
            } else {
                requireView().findViewById<EditText>(R.id.edtSendMsg).filters = arrayOf(
                    InputFilter.LengthFilter(50)
                )
                requireView().findViewById<EditText>(R.id.edtSendMsg).hint = ResUtils.string(
                    R.string.lib_live_talk_about
                )
            }
        }

        // Only IME_ACTION_SEND is handled here. Any other action returns false, so the platform's
        // default handling still runs.
        requireView().findViewById<EditText>(R.id.edtSendMsg)
            .setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEND) {
                requireView().findViewById<CheckBox>(R.id.cbBarrage).also {
                    if (it.isChecked) {
                        // The trailing lambda only builds the level-insufficient text for the
                        // barrage case. Whether and when it runs is decided inside sendBarrage.
                        mViewModel.sendBarrage(
                            requireView().findViewById<EditText>(R.id.edtSendMsg).text.toString()
                        ){
                            showLevelNotDialog(
                                getString(R.string.lib_live_sending_barrage_level) + "\n" + getString(
                                    R.string.lib_live_level_insufficient
                                )
                            )
                        }
                    } else {
                        // Same flow as the barrage branch, but it uses the chat-message wording
                        // for the level prompt.
                        mViewModel.sendMsg(
                            requireView().findViewById<EditText>(R.id.edtSendMsg).text.toString()
                        ){
                            showLevelNotDialog(
                                getString(R.string.lib_live_sending_msg_level) + "\n" + getString(
                                    R.string.lib_live_level_insufficient
                                )
                            )
                        }
                    }
                }
                // The field is cleared right after the send call returns, whatever that call later
                // reports. Returning true consumes the send action.
                requireView().findViewById<EditText>(R.id.edtSendMsg).setText("")
                true
            } else {
                false
            }
        }

        // Making the field focusable and requesting focus makes it the keyboard's input target as
        // soon as the dialog opens.
        requireView().findViewById<EditText>(R.id.edtSendMsg).isFocusable =
            true
        requireView().findViewById<EditText>(R.id.edtSendMsg).isFocusableInTouchMode =
            true
        requireView().findViewById<EditText>(R.id.edtSendMsg).requestFocus()
    }

    override fun onStart() {
        super.onStart()
        // The window is given no dimming, full width, content height, bottom gravity and a
        // transparent background.
        dialog?.window?.run {
            setDimAmount(0F)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.BOTTOM
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Assigning attributes back to itself pushes the edited layout params to the window.
            // Changing their fields alone does not apply them.
            attributes = attributes
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the dialog pauses, so it does not stay open over the room.
        activity?.let { KeyboardUtils.hideSoftInput(it) }
    }

    fun showLevelNotDialog(msg:String){
        // The coroutine runs on the fragment's lifecycle scope, so it is cancelled when the
        // lifecycle is destroyed. It hides the keyboard and waits 200 ms before showing the
        // CommonDialog. The right button dismisses that dialog and routes to the recharge screen.
        lifecycle.coroutineScope.launch {
            KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.edtSendMsg))
            delay(200)
            CommonDialog(
                msgRes = msg,
                leftText = getString(R.string.theme_cancel),
                rightText = getString(R.string.common_go_recharge),
                rightListener ={dialog ->
                    dialog.dismiss()
                    AppRouter.routeRechargeActivity(childFragmentManager, requireActivity())
                }
            ).show(childFragmentManager, "")
        }
    }
}
