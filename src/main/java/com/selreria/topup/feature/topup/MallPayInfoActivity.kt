/*
 * Shows payment instructions for a mall top-up. The title, remark and pay URL arrive in public
 * fields that the Autowired injector fills from intent extras. initView shows the user's show_id
 * in two fields with copy buttons and wires the confirm button to open the pay URL through
 * ACTION_VIEW. initTips builds the tips text from a styled heading plus the remark, and a contact
 * line whose embedded link routes to customer service. Pressing back asks for confirmation instead
 * of leaving at once.
 */
package com.selreria.topup.feature.topup

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.route.TopUpRouter
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.topup_activity_mall_pay_info.*

@Route(path = "/topup/mall_pay_info_activity")
class MallPayInfoActivity : BaseActivity() {
    @JvmField
    var mTitle: String? = ""
    @JvmField
    var mRemark: String? = ""
    @JvmField
    var mPayUrl: String? = ""

    override fun layoutId(): Int {
        return R.layout.topup_activity_mall_pay_info
    }

    override fun initView() {
        // orEmpty turns a missing title extra into an empty title.
        setCustomTitle(mTitle.orEmpty())
        initTips(mRemark)
        // When UserLiveData holds no user, both ID fields are left unchanged.
        UserLiveData.get().value?.apply { 
            tvUserID.text = show_id
            tvRemark.text = show_id
        }
        ivCopyId.clickWithTrigger {
            SystemHelper.copyToClipboard(this@MallPayInfoActivity, tvUserID.text)
            showToast(R.string.common_copy_success)
        }
        ivCopyRemark.clickWithTrigger {
            SystemHelper.copyToClipboard(this@MallPayInfoActivity, tvRemark.text)
            showToast(R.string.common_copy_success)
        }
        btnConfirm.clickWithTrigger {
            // A null pay URL, or no app able to view it, throws here. The exception is only
            // logged, so the tap has no visible effect.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mPayUrl))
                startActivity(intent)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    override fun onBackPressed() {
        // Back never finishes directly. Only the first dialog action calls finish(), and the
        // second just dismisses the dialog.
        CommonDialog(null,
            getString(R.string.topup_dialog_msg_offline_on_back),
            ResUtils.string(R.string.topup_leave),
            ResUtils.string(R.string.theme_confirm),
            {
                finish()
            },
            { dialog ->
                dialog.dismiss()
            }).show(supportFragmentManager, "")
    }

    private fun initTips(remark: String?) {
        //充值说明信息
        remark?.let {
            // A null or empty remark leaves tvTips untouched, so no heading is shown either.
            if (it.isNotEmpty()) {
                tvTips.apply {
                    val builder = SpannableStringBuilder()
                    val title = getString(R.string.topup_title_tips)
                    val titleSpannable = SpannableString(title)
                    // Both spans cover 0 to title.length. The remark appended after the blank
                    // lines keeps the view's own colour and size.
                    titleSpannable.setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.topup_textColorTertiary)),
                        0,
                        title.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    titleSpannable.setSpan(
                        AbsoluteSizeSpan(SmartUtil.dp2px(12f)),
                        0,
                        title.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    builder.append(titleSpannable)
                    builder.append("\n\n")
                    builder.append(it)
                    text = builder
                }
            }
        }
        //联系客服
        val linkTxt = getString(R.string.common_contact_cs)
        // The link text is passed as a format argument, so its position inside the localized
        // sentence is not known and must be searched for.
        val csTemp = getString(R.string.topup_tips_contact_the_customer_service, linkTxt)
        val value = SpannableString(csTemp)
        val start = value.indexOf(linkTxt)
        val end = start + linkTxt.length
        // indexOf gives -1 when the sentence lacks the link text, so the spans are skipped and
        // plain text is shown. Example: link text of length 4 found at index 10 gives a span from
        // 10 to 14.
        if (start >= 0 && end <= value.length) {
            value.setSpan(
                ForegroundColorSpan(ResUtils.color(R.color.topup_textColorHighLight)),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            value.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    TopUpRouter.routeCSD()
                }

                // Since the paint is left as it is, the link is not underlined, and its colour
                // comes from the ForegroundColorSpan set just before.
                override fun updateDrawState(ds: TextPaint) {
                    //不使用默认链接样式
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        tvCs.text = value
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        tvCs.movementMethod = LinkMovementMethod.getInstance()
    }

}
