package com.selreria.game.feature.game.bet.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * Gap between the dice of the sic-bo panel's draw result, none after the last.
 */
class ResultDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.right = if (parent.getChildAdapterPosition(view) < last) SmartUtil.dp2px(10f) else 0
    }
}
