/*
 * Shows one account record: a help line whose online-service phrase is colored and opens the
 * customer-service screen when tapped, the amount with a sign and a color set by direction, the
 * record's type, content, serial number and time, and a button that copies the serial number. The
 * record comes through the record field, which the injector class fills from the intent extra.
 * When record is null, only the title, help line and copy button are set up.
 */
package com.selreria.main.feature.record

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.entitys.record.AccountRecord
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_activity_account_record_details.*

@Route(path = "/main/account_record_details_activity")
class AccountRecordDetailsActivity : BaseActivity() {
    // @JvmField makes record a plain public field, so the injector can assign it directly. It
    // stays null when the intent carries no record.
    @JvmField
    var record: AccountRecord? = null

    override fun layoutId(): Int = R.layout.main_activity_account_record_details

    override fun initView(){
        setCustomTitle(getString(R.string.main_record_details))

        val onlineService = getString(R.string.main_online_cs)
        val tips = SpannableString(getString(R.string.main_help_tips, onlineService))
        // indexOf returns -1 when the formatted tip does not contain the phrase. The span block is
        // then skipped, the unused end is ignored, and the tip shows as plain text.
        val start = tips.indexOf(onlineService)
        val end = start + onlineService.length
        if(start>=0) {
            tips.setSpan(ForegroundColorSpan(ResUtils.color(R.color.main_textColorTipsHighlight)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tips.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AppRouter.routeCsdActivity()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // keeps the default link underline and color off
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        tvTips.text = tips
        // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
        tvTips.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background that is drawn on the span while it is
        // pressed.
        tvTips.highlightColor = ResUtils.color(android.R.color.transparent)

        record?.apply {
            // Direction -1 (out) is shown with a minus and the expense color; every other value is
            // shown as income.
            if(direction==-1) {
                tvMoney.text = "-${MoneyFormat.format(amount)}"
                tvMoney.setTextColor(ResUtils.color(R.color.main_textColorExpend))
                tvSuccess.setTextColor(ResUtils.color(R.color.main_textColorExpend))
            }else{
                tvMoney.text = "+${MoneyFormat.format(amount)}"
                tvMoney.setTextColor(ResUtils.color(R.color.main_textColorIncome))
                tvSuccess.setTextColor(ResUtils.color(R.color.main_textColorIncome))
            }
            tvType.text = type_name
            tvContent.text = content
            tvOrder.text = serial_number
            tvTime.text = dealed_at
        }

        ivCopy.clickWithTrigger {
            // Copies whatever tvOrder shows, which is the serial number only when record was set.
            SystemHelper.copyToClipboard(this, tvOrder.text)
            showToast(R.string.common_copy_success)
        }
    }
}
