/*
 * Restyles the status view for a dark backdrop. Base init calls onContent during construction, so
 * this override replaces the white background with transparent, sets 23dp left padding and turns
 * the messages white. It does this at creation and again on every later onContent call.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

import com.selreria.theme.R
import com.scwang.smart.refresh.layout.util.SmartUtil

open class RecommendPagerStatusView : NormalPagerStatusView {

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    override fun onContent() {
        super.onContent()
        setBackgroundColor(Color.TRANSPARENT)
        setPadding(SmartUtil.dp2px(23F), 0, 0, 0)
        emptyRoot?.findViewById<TextView>(R.id.tvEmptyMsg)?.setTextColor(Color.parseColor("#ffffff"))
        errorRoot?.findViewById<TextView>(R.id.tvErrorMsg)?.setTextColor(Color.parseColor("#ffffff"))
    }

}
