/*
 * Shows a help article. The routed arg_content goes into a RichTextFragment, and the title falls
 * back to the help-center string. The customer-service phrase in the tips line below becomes a
 * link to the customer-service screen.
 */
package com.selreria.main.feature.help

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.common.base.BaseActivity
import com.selreria.common.fragment.RichTextFragment
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import kotlinx.android.synthetic.main.main_activity_help_content.*

@Route(path = "/main/my_help_content_activity")
class HelpContentActivity : BaseActivity() {

    @JvmField
    @Autowired(name = "arg_content")
    var content = ""
    
    @JvmField
    @Autowired(name = "arg_title")
    var title = ""

    override fun layoutId() = R.layout.main_activity_help_content

    override fun initView() {
        // The fragment is added only when the container is empty, because after recreation the
        // fragment manager restores the existing one and adding again would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.container,RichTextFragment.newInstance(content)
            ).commit()
        }
        setCustomTitle(if (title.isEmpty())
            getString(R.string.main_help_center).toString() else title.toString()
        )
        val cs = getString(R.string.main_online_cs)
        // This local content shadows the routed field and holds the tips sentence with the
        // customer-service phrase formatted in.
        val content = getString(R.string.main_help_tips,cs)
        val span = SpannableString(content)
        val start = span.indexOf(cs)
        // If the phrase is not found, indexOf gives -1 and the tips show as plain text that cannot
        // be clicked.
        if (start >= 0) {
            span.setSpan(ForegroundColorSpan(ResUtils.color(R.color.main_textColorTipsHighlight)), start, start + cs.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AppRouter.routeCsdActivity()
                }

                // Left empty so the link keeps the plain text style (no underline, no link colour)
                override fun updateDrawState(ds: TextPaint) {
                }
            }, start, start + cs.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        tvTips.text = span
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the press flash.
        tvTips.movementMethod = LinkMovementMethod.getInstance()
        tvTips.highlightColor = ResUtils.color(android.R.color.transparent)
    }
}
