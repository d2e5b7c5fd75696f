/*
 * Shared base for account screens. It sets the layout and immersive style, lets the close button
 * finish the screen, and builds a rule-tips text in which the agreement and policy phrases are
 * tappable links. Tapping a link calls the matching view-model fetch. A country picked on another
 * screen comes back as JSON under request code 111, is decoded, and is passed to
 * onPickCountryCode.
 */
package com.selreria.main.feature.account.base

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.sahooz.library.Country

/**
 * VM must extend BaseAccountViewModel, because the link spans call getUserAgreement and
 * getPrivacyPolicy on mViewModel.
 */
abstract class BaseAccountActivity<VM: BaseAccountViewModel> : BaseVMActivity<VM>() {

    override fun layoutId() = R.layout.main_activity_base_account

    override fun style() = BaseActivity.Style.IMMERSE

    override fun initView() {
        findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
            finish()
        }
        initRuleTips()
    }

    private fun initRuleTips() {
        val agreement = ResUtils.string(R.string.main_user_agreement)
        val policy = ResUtils.string(R.string.main_privacy_policy)

        // The spans depend on each phrase appearing inside the formatted tip; indexOf takes only
        // its first occurrence.
        val tips = ResUtils.string(R.string.main_tips_login_agreement, agreement, policy)
        val spannableString = SpannableString(tips)
        val agreementStartIdx = tips.indexOf(agreement)
        val policyStartIdx = tips.indexOf(policy)

        val agreementCs = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mViewModel.getUserAgreement()
            }

            // Overriding the draw state replaces the default link look with the highlight colour
            // and no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResUtils.color(R.color.main_textColorTipsHighlight)
                ds.isUnderlineText = false
            }
        }
        // For example, if the agreement phrase starts at index 10 and is 4 characters long, the
        // span covers indices 10 up to but not including 14.
        spannableString.setSpan(agreementCs, agreementStartIdx, agreementStartIdx + agreement.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val policyCs = object : ClickableSpan() {
            override fun onClick(widget: View) {
                mViewModel.getPrivacyPolicy()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResUtils.color(R.color.main_textColorTipsHighlight)
                ds.isUnderlineText = false
            }
        }
        spannableString.setSpan(policyCs, policyStartIdx, policyStartIdx + policy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvRuleTips).text = spannableString
        // LinkMovementMethod sends taps to each span's onClick, and the transparent highlight
        // hides the pressed-link background.
        findViewById<TextView>(R.id.tvRuleTips).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvRuleTips).highlightColor = ResUtils.color(android.R.color.transparent)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 111 is handled; any other result goes to super only.
        if(requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The "country" extra carries a JSON string, which Gson maps onto Country.
            val country = Gson().fromJson(data?.getStringExtra("country"), Country::class.java)
            onPickCountryCode(country)
        }
    }

    /**
     * Does nothing by default; subclasses override it to use the picked country.
     */
    open fun onPickCountryCode(country: Country) {

    }

}
