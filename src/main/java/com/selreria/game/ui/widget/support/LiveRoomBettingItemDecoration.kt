package com.selreria.game.ui.widget.support

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * Gaps between the bet items of the live-room bet panel grid: 4dp around each cell.
 */
class LiveRoomBettingItemDecoration : RecyclerView.ItemDecoration() {
    private val space = SmartUtil.dp2px(4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
