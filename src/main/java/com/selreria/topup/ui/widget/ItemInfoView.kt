/*
 * A key/value row that fills its two texts from a KeyValueBean through showInfo and copies the
 * shown value to the clipboard when its copy icon is tapped.
 */
package com.selreria.topup.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.KeyValueBean
import kotlinx.android.synthetic.main.topup_item_info_view.view.*

class ItemInfoView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // The layout must be attached to this view first, because the synthetic tvKey, tvValue and
        // ivCopy references are looked up among its children.
        LayoutInflater.from(context).inflate(R.layout.topup_item_info_view, this, true)

        // The text is read at click time, so the copy always matches whatever showInfo last set.
        ivCopy.clickWithTrigger {
            val copyString = tvValue.text
            SystemHelper.copyToClipboard(context, copyString)
            Toaster.show(R.string.common_copy_success)
        }
    }

    fun showInfo(info: KeyValueBean) {
        tvKey.text = info.key
        tvValue.text = info.value
    }

}
