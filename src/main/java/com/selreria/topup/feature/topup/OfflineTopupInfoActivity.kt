/*
 * Shows the offline top-up instructions for one TopUpTunnel held in mInfo, which must be set
 * before initView runs. initView fills the payment name, the user's show_id as a copyable
 * postscript, the amount, an optional QR code and one row per extra entry, then calls initTips for
 * the remark and a customer-service link. A long press on the QR code calls savePic, which runs
 * doSaveImg on the IO dispatcher and reports the result in a toast. Leaving the page by back press
 * goes through a confirmation dialog.
 */
package com.selreria.topup.feature.topup

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.selreria.common.base.BaseActivity
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.route.TopUpRouter
import com.selreria.topup.ui.widget.ItemInfoView
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/topup/offline_topup_info_activity")
class OfflineTopupInfoActivity : BaseActivity() {

    /**
     * Plain public field so the router injector can assign it directly; when it stays null,
     * initView shows only the title.
     */
    @JvmField
    var mInfo: TopUpTunnel? = null

    /**
     * Set to true when a save starts and back to false after the result toast is shown.
     */
    private var isSaving = false

    override fun layoutId() = R.layout.topup_activity_offline_topup_info

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.topup_title_offline_topup))
        // A null mInfo returns here, so initTips is skipped as well.
        val info = mInfo ?: return
        val offlineInfo = info.offline

        // Without offline details, none of the payment views are filled and only the tips section
        // is set up below.
        if (offlineInfo != null) {
            val tvPayWay: TextView = findViewById(R.id.tvPayWay)
            tvPayWay.text = mInfo?.name

            val tvPostscript: TextView = findViewById(R.id.tvPostscript)
            // Empty when UserLiveData has no current value.
            tvPostscript.text = UserLiveData.get().value?.show_id

            val ivCopy:ImageView = findViewById(R.id.ivCopy)
            ivCopy.clickWithTrigger {
                // Reads the view's text at click time rather than capturing show_id, so the copy
                // always matches what is displayed.
                SystemHelper.copyToClipboard(this, findViewById<TextView>(R.id.tvPostscript).text)
                Toaster.show(R.string.common_copy_success)
            }

            val tvMoney:TextView = findViewById(R.id.tvMoney)
            // Currency and formatted amount are joined with one space, such as "USD " followed by
            // MoneyFormat's output.
            tvMoney.text = offlineInfo.currency + " " + MoneyFormat.format(offlineInfo.topUpMoney)

            // Only transfer_type 2 shows and loads the QR group; every other value hides it.
            if(offlineInfo.transfer_type == 2){ //二维码充值
                findViewById<Group>(R.id.groupQrCode).visibility=View.VISIBLE
                ImageLoader.load(offlineInfo.qrcode, findViewById<ImageView>(R.id.ivQRCode))
            }else {
                findViewById<Group>(R.id.groupQrCode).visibility=View.GONE
            }

            // The tap and long-press listeners are attached for every transfer type; a tap opens
            // the preview only when qrcode is non-empty.
            findViewById<ImageView>(R.id.ivQRCode).clickWithTrigger{
                if(!offlineInfo.qrcode.isNullOrEmpty()){
                    TopUpRouter.routeTopupPrePicActivity(offlineInfo.qrcode)
                }
            }

            // Returning true consumes the long press so it does not also trigger the click.
            findViewById<ImageView>(R.id.ivQRCode).setOnLongClickListener {
                savePic()
                true
            }

            // 添加offline pay picker的信息
            val contents = offlineInfo.extra ?: listOf()

            // A null entry still adds an empty ItemInfoView, so the number of rows always equals
            // the list size.
            if(contents.isNotEmpty()){
                contents.forEach {
                    val view = ItemInfoView(this)
                    if(it!=null) {
                        view.showInfo(it)
                    }
                    findViewById<LinearLayout>(R.id.llContent).addView(view)
                }
            }
        }

        initTips(info)
    }

    /**
     * super is not called, so the back press leaves the page only through one of the dialog's
     * buttons.
     */
    override fun onBackPressed() {
        // Both the confirm button and the leave button close the dialog and leave the page.
        CommonDialog(msg = getString(R.string.topup_dialog_msg_offline_on_back), negative = ResUtils.string(R.string.topup_leave), positive = ResUtils.string(R.string.theme_confirm),
            positiveOnClick = { this.finish() },
            negativeOnClick = { dialog -> dialog.dismiss(); this.finish() }
        ).show(supportFragmentManager,"")
    }

    /**
     * Builds the tips text as the title (tertiary color, 12dp) followed by a blank line and the
     * remark; an empty remark leaves tvTips as the layout has it.
     */
    private fun initTips(tunnel: TopUpTunnel) {

        val remark = tunnel.remark
        if (!remark.isNullOrEmpty()) {
            val tvTips = findViewById<TextView>(R.id.tvTips)
            val s = SpannableStringBuilder()
            val title = getString(R.string.topup_title_tips)
            val titleSpan = SpannableString(title)
            titleSpan.setSpan(
                ForegroundColorSpan(ResUtils.color(R.color.topup_textColorTertiary)),
                0,
                title.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            titleSpan.setSpan(
                AbsoluteSizeSpan(SmartUtil.dp2px(12f)), 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            s.append(titleSpan)
            s.append("\n\n")
            s.append(remark)
            tvTips.text = s
        }

        //点击联系客户
        val cs = getString(R.string.common_contact_cs)
        val tvCs = findViewById<TextView>(R.id.tvCs)
        val csSpan = SpannableString(
            getString(R.string.topup_tips_contact_the_customer_service, cs)
        )
        // If the formatted message does not contain cs, indexOf returns -1 and the text is shown
        // plain, with no link.
        val startIndexCs = csSpan.indexOf(cs)
        val endIndexCs = startIndexCs + cs.length
        if (startIndexCs >= 0 && endIndexCs <= csSpan.length) {
            csSpan.setSpan(
                ForegroundColorSpan(ResUtils.color(R.color.topup_textColorHighLight)),
                startIndexCs, endIndexCs, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            csSpan.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    TopUpRouter.routeCSD()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // keep the plain text style, without the default link underline
                }
            }, startIndexCs, endIndexCs, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        tvCs.text = csSpan
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        tvCs.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shows the loading dialog, saves on the IO dispatcher and toasts the result; any exception
     * toasts its message, or a save-failure string when it has none, and the finally block always
     * hides the dialog.
     */
    private fun savePic() {
        lifecycleScope.launch {
            try {
                showLoadingDialog()
                isSaving = true

                // doSaveImg blocks on Glide's future, so it must run off the main thread.
                val isSuccess = withContext(Dispatchers.IO) {
                    doSaveImg()
                }
                if (isSuccess) {
                    Toaster.show(R.string.common_save_success)
                } else {
                    Toaster.show(R.string.common_save_fail)
                }
                isSaving = false
            } catch (e: Exception) {
                val message = e.message ?: getString(R.string.common_save_fail)
                Toaster.show(message)
                LogUtils.e(e)
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Returns false when there is no qrcode; otherwise it loads the bitmap synchronously and
     * returns insertImage's result, and any exception from get() reaches savePic's catch.
     */
    private fun doSaveImg(): Boolean {
        val offlineInfo = mInfo?.offline
        val qrCode = offlineInfo?.qrcode
        return if (!qrCode.isNullOrEmpty()) {
            val futureTarget = Glide.with(this).asBitmap().load(ImageLoader.uri(qrCode)).submit()
            val bitmap = futureTarget.get()
            SystemHelper.insertImage(this, bitmap, "qr_code", "qr_code")
        } else {
            false
        }
    }
}
