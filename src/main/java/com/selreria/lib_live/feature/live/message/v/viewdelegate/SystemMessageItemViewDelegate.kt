/*
 * Binds a SystemMessage to a row inflated from lib_live_item_system_message that shows its
 * creation time and content. The content is wrapped in a SpannableString. When params carries an
 * order or customer value, the first place that text appears is colored and made tappable. Tapping
 * the order text copies it to the clipboard, and tapping the customer text calls
 * AppRouter.routeCsdActivity. LinkMovementMethod is set so those taps reach the spans.
 */
package com.selreria.lib_live.feature.live.message.v.viewdelegate

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.msg.SystemMessage
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R

class SystemMessageItemViewDelegate   : ItemViewDelegate<SystemMessage, SystemMessageItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SystemMessage) {
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.created_at
        var content = item.content
        // Only one trailing newline is dropped, so "Done\n\n" becomes "Done\n".
        if (content != null && content.endsWith("\n")){
            content = content.substring(0,content.length-1)
        }
        holder.itemView.findViewById<TextView>(R.id.tvContent).apply {
            val spanableInfo = SpannableString(content)
            if (item.params?.order != null){
                val k = item.params!!.order!!
                // indexOf finds only the first match. For content "Order 123 paid" and order
                // "123", p1 is 6 and p2 is 9. A value that does not appear gives -1, and no span
                // is added.
                val p1 = spanableInfo.indexOf(k)
                if (p1>=0){
                    val p2 = p1+k.length
                    // SPAN_INCLUSIVE_EXCLUSIVE limits both spans to exactly the characters from p1
                    // up to but not including p2.
                    spanableInfo.setSpan(ForegroundColorSpan(ResUtils.color(R.color.theme_textColorHighlight)), p1, p2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spanableInfo.setSpan(object : ClickableSpan() {
                        override fun onClick(p0: View) {
                            SystemHelper.copyToClipboard(holder.itemView.context,k)
                            Toaster.show(R.string.common_copy_success)
                        }

                        // Left empty so the span skips the default link color and underline,
                        // leaving the ForegroundColorSpan color as the only styling.
                        override fun updateDrawState(ds: TextPaint) {
                        }
                    }, p1, p2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            if (item.params?.customer != null){
                val k = item.params!!.customer!!
                // This is the same first-match lookup as for the order value, but a tap calls
                // AppRouter.routeCsdActivity instead of copying.
                val p1 = spanableInfo.indexOf(k)
                if (p1>=0){
                    val p2 = p1+k.length

                        spanableInfo.setSpan(ForegroundColorSpan(ResUtils.color(R.color.theme_textColorHighlight)), p1, p2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spanableInfo.setSpan(object : ClickableSpan() {
                            override fun onClick(p0: View) {
                                AppRouter.routeCsdActivity()
                            }
                            override fun updateDrawState(ds: TextPaint) {
                            }
                        }, p1, p2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            this.text = spanableInfo
            // Without this movement method the TextView would not pass taps on to the
            // ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.lib_live_item_system_message, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
