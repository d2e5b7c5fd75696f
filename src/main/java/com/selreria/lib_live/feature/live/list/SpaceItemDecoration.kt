/*
 * Gives grid cells equal gaps by splitting the space across the columns.
 */
package com.selreria.lib_live.feature.live.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * Even gaps around the cells of a grid with spanCount columns.
 */
class SpaceItemDecoration(private val spanCount: Int, private val space: Int = SmartUtil.dp2px(8f)) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // With space 8 and two columns, column 0 gets left 8 and right 4, and column 1 gets left 4
        // and right 8, so the outer edges and the middle gap are all 8.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        if (position < spanCount) outRect.top = space
        outRect.bottom = space
    }
}
