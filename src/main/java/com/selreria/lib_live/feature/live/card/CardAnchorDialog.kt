/*
 * Lets the anchor of a live room view, open or close a paid contact card from a centered dialog
 * that does not cancel. newInstance passes in the room view model, the fragment manager and the
 * current card settings. showDialog then clears the view model's anchorSwitch to 0 and shows the
 * dialog with that manager. initViews picks one of three screen states from the settings' status
 * and wires the buttons; changeUIStates swaps view visibility between those states, and state 0
 * also opens contact and cost pickers that write their picks straight into the text views. The
 * open button reads those text views back, the close button asks for confirmation, and the dialog
 * closes itself once anchorSwitch reports 1 or 2.
 */
package com.selreria.lib_live.feature.live.card

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.data.entitys.live.LiveContact
import com.selreria.common.image.ImageLoader
import com.selreria.common.interfaces.ItemCallback
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.bean.AmountBean
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger

class CardAnchorDialog : BaseCenterDialog() {

    override val canCancel = false

    /**
     * Each dialog holds the values its newInstance call gave it; a dialog the system rebuilds has
     * none of them.
     */
    private lateinit var roomVM: LiveRoomInfoViewModel
    /**
     * Used only by showDialog; the two pickers and the close confirmation use childFragmentManager
     * instead.
     */
    private lateinit var manager: FragmentManager
    /**
     * status picks the starting screen, name, value and amount fill the card only when status is
     * 1, and contacts and amounts feed the two pickers.
     */
    private lateinit var anchorSetting: LiveAnchorSettingInfo
    private lateinit var anchorName: String
    private lateinit var anchorAvatar: String

    /**
     * Runs only after the dialog dismisses itself on an open (1) or close (2) result, never when
     * the user just closes or cancels.
     */
    private var callback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system, it has lost the room and the card settings it shows.
        if (!::roomVM.isInitialized) dismissAllowingStateLoss()
    }

    companion object {

        /**
         * Sets the fields directly on the new instance; showDialog must follow for the dialog to
         * appear.
         */
        fun newInstance(
            roomVM: LiveRoomInfoViewModel,
            manager: FragmentManager,
            anchorSetting: LiveAnchorSettingInfo,
            anchorName: String,
            anchorAvatar: String,
            callback: (() -> Unit)? = null,
        ): CardAnchorDialog = CardAnchorDialog().also {
            it.roomVM = roomVM
            it.manager = manager
            it.anchorSetting = anchorSetting
            it.anchorName = anchorName
            it.anchorAvatar = anchorAvatar
            it.callback = callback
        }

    }
    override fun layoutId(): Int = R.layout.lib_live_dialog_card_anchor

    override fun initViews() {
        // A null status maps to 0, the editable screen; 1 is the open card; any other value, such
        // as 2, shows the closed screen with its go-to-open button.
        changeUIStates(anchorSetting.status ?: 0)
        // Only an open card fills these text views, so a card that starts closed or editable shows
        // the layout's own text until a picker writes into them.
        if(anchorSetting.status == 1) {
            anchorSetting.name?.let {
                dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text = it
            }
            anchorSetting.value?.let {
                dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = it
            }
            anchorSetting.amount?.let {
                dialog?.findViewById<TextView>(R.id.tvCost)?.text = it
            }
        }
        dialog?.findViewById<AppCompatTextView>(R.id.tvCardName)?.apply {
            text = anchorName
        }

        // An empty avatar URL skips loading and leaves ivAvatar as laid out.
        if(anchorAvatar.isNotEmpty()) {
            ImageLoader.loadCircleCrop(anchorAvatar,dialog?.findViewById(R.id.ivAvatar),R.mipmap.theme_ic_launcher)
        }

        dialog?.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger {
            dissmissDialog()
        }

        // Switches the closed screen to the editable one without calling the view model; nothing
        // is sent until btnOpenCard.
        dialog?.findViewById<TextView>(R.id.btnGotoOpen)?.clickWithTrigger {
            changeUIStates(0)
        }

        dialog?.findViewById<TextView>(R.id.btnCancel)?.clickWithTrigger {
            dissmissDialog()
        }

        // closeAnchorSetting runs only from the confirmation's right button, and this dialog stays
        // open until anchorSwitch reports 2.
        dialog?.findViewById<TextView>(R.id.btnCloseCard)?.clickWithTrigger {
            CommonDialog(
                message = ResUtils.string(R.string.lib_live_close_card_notice),
                leftText = ResUtils.string(R.string.theme_cancel),
                rightText = ResUtils.string(R.string.theme_close),
                rightClick = {
                    roomVM.closeAnchorSetting()
                    it.dismiss()
                },
                cancelable = false,
            ).show(childFragmentManager, "")
        }

        dialog?.findViewById<TextView>(R.id.btnOpenCard)?.clickWithTrigger {
            // The request is built from what the text views show, not from anchorSetting, so the
            // latest picker choices are what get sent.
            val cost = dialog?.findViewById<TextView>(R.id.tvCost)?.text?.toString() ?: ""
            val name = dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text?.toString() ?: ""
            val info = dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text?.toString() ?: ""
            // Contact info is checked before cost, so with both empty only the contact toast
            // appears.
            if(info.isBlank()) {
                Toaster.show(R.string.lib_live_please_select_contact)
            } else if(cost.isBlank()) {
                Toaster.show(R.string.lib_live_please_set_cost)
            } else {
                roomVM.openAnchorSetting(
                    amount = cost,
                    name = name,
                    value = info,
                )
            }
        }

        // Observed with the dialog as lifecycle owner, so results stop once it is destroyed;
        // LiveData hands a new observer its current value, which is why showDialog resets it to 0
        // first, and 0 falls through the when and does nothing.
        roomVM.anchorSwitch.observe(this, Observer {
            when(it) {
                1 -> {
                    // The state change runs just before the dismiss; the callback and the toast
                    // follow it.
                    changeUIStates(1)
                    dissmissDialog()
                    callback?.invoke()
                    Toaster.show(R.string.lib_live_card_open_success)
                }
                2 -> {
                    changeUIStates(2)
                    dissmissDialog()
                    callback?.invoke()
                    Toaster.show(R.string.lib_live_card_close_success)
                }
            }
        })

    }

    /**
     * Every branch sets the visibility of the same eight views (status text, four buttons, notice
     * and both rows), so switching between any two states leaves nothing from the earlier one
     * showing.
     */
    private fun changeUIStates(cardStatus: Int) {
        when(cardStatus){
            1 -> {
                //正在开名片中
                dialog?.findViewById<TextView>(R.id.tvCardStatus)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.btnCloseCard)?.visibility = View.VISIBLE

                dialog?.findViewById<TextView>(R.id.btnGotoOpen)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.layoutOpenNotice)?.visibility = View.GONE

                dialog?.findViewById<TextView>(R.id.btnCancel)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnOpenCard)?.visibility = View.GONE

                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.visibility = View.VISIBLE
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.visibility = View.VISIBLE
                // The rows stay visible for an open card but cannot be clicked, so its contact and
                // cost cannot be edited from this screen.
                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.isClickable = false
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.isClickable = false
            }
            0 -> {
                //编辑名片信息，可开启名片
                dialog?.findViewById<TextView>(R.id.tvCardStatus)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnCloseCard)?.visibility = View.GONE

                dialog?.findViewById<TextView>(R.id.btnGotoOpen)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.layoutOpenNotice)?.visibility = View.GONE

                dialog?.findViewById<TextView>(R.id.btnCancel)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.btnOpenCard)?.visibility = View.VISIBLE

                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.visibility = View.VISIBLE
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.visibility = View.VISIBLE
                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.isClickable = true
                // A click does nothing when anchorSetting.contacts is null.
                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.clickWithTrigger {
                    anchorSetting.contacts?.let {

                        val anchorInfo = dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text?.toString() ?: ""
                        // Marks every contact whose name equals the shown name and unmarks the
                        // rest, changing the settings' contact objects in place; duplicate names
                        // leave more than one checked.
                        it.forEach {
                            it.isChecked = it.name == anchorInfo
                        }
                        ContactSelectDialog.newInstance(
                            manager = childFragmentManager,
                            title = getString(R.string.lib_live_contact),
                            listRoutes = it,
                            object: ItemCallback<LiveContact> {
                                override fun onItemSelect(
                                    data: LiveContact?,
                                    dl: DialogFragment
                                ) {
                                    dl.dismiss()
                                    // A null pick sets null on both views, which clears them and
                                    // then blocks btnOpenCard with the select-contact toast.
                                    dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text = data?.name
                                    dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = data?.value
                                }
                            }
                        ).showDialog()
                    }
                    Unit
                }
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.isClickable = true
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.clickWithTrigger {
                    anchorSetting.amounts?.let {
                        val anchorInfo = dialog?.findViewById<TextView>(R.id.tvCost)?.text?.toString() ?: ""
                        // Each amount is wrapped in a new AmountBean; with amounts A and B and
                        // tvCost showing B, only B's bean starts checked.
                        val amountList = mutableListOf<AmountBean>()
                        it.forEach {
                            val amount = AmountBean(it)
                            if(amount.cost == anchorInfo) {
                                amount.isChecked = true
                            }
                            amountList.add(amount)
                        }
                        AmountSelectDialog.newInstance(
                            manager = childFragmentManager,
                            title = getString(R.string.lib_live_get_cost),
                            listRoutes = amountList,
                            object: ItemCallback<AmountBean> {
                                override fun onItemSelect(
                                    data: AmountBean?,
                                    dl: DialogFragment
                                ) {
                                    dl.dismiss()
                                    // Only the cost text changes; a null pick clears it, and
                                    // btnOpenCard then shows the set-cost toast.
                                    dialog?.findViewById<TextView>(R.id.tvCost)?.text = data?.cost
                                }
                            }
                        ).showDialog()
                    }
                    Unit
                }
            }
            else -> {
                //名片已关闭，可去开启
                dialog?.findViewById<TextView>(R.id.tvCardStatus)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnCloseCard)?.visibility = View.GONE

                dialog?.findViewById<TextView>(R.id.btnGotoOpen)?.visibility = View.VISIBLE
                dialog?.findViewById<LinearLayout>(R.id.layoutOpenNotice)?.visibility = View.VISIBLE

                dialog?.findViewById<TextView>(R.id.btnCancel)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnOpenCard)?.visibility = View.GONE

                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.visibility = View.GONE
            }
        }
    }

    /**
     * Call this after newInstance; resetting anchorSwitch to 0 stops a 1 or 2 left over from an
     * earlier open or close from reaching the new observer in initViews and dismissing the dialog
     * at once.
     */
    fun showDialog() {
        roomVM.anchorSwitch.value = 0
        show(manager, tag)
    }

}
