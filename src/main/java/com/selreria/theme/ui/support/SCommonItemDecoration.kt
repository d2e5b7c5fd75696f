package com.selreria.theme.ui.support

import android.graphics.Rect
import android.util.SparseArray
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for vertical grids, set per item view type:
 * `builder().type(viewType).prop(horizontal, vertical, horizontalEdge, verticalEdge).buildType().build()`.
 * horizontal px go between the columns and vertical px between the rows; the edge flags add the
 * same space along the left/right and top/bottom borders. Items of a type with no props get none.
 */
class SCommonItemDecoration private constructor(
    private val props: SparseArray<ItemDecorationProps>
) : RecyclerView.ItemDecoration() {

    class ItemDecorationProps(
        val horizontalSpace: Int,
        val verticalSpace: Int,
        val hasHorizontalEdge: Boolean,
        val hasVerticalEdge: Boolean
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        if (position == RecyclerView.NO_POSITION) return
        val type = adapter.getItemViewType(position)
        val prop = props.get(type) ?: return

        val grid = parent.layoutManager as? GridLayoutManager
        val spanCount = grid?.spanCount ?: 1
        // Worked out from the lookup, as the layout params hold no span before the first layout.
        val spanIndex = grid?.spanSizeLookup?.getSpanIndex(position, spanCount) ?: 0
        val spanSize = grid?.spanSizeLookup?.getSpanSize(position) ?: 1

        // Rows are counted from the first item of this type's run, so each section starts its own grid.
        var start = position
        while (start > 0 && adapter.getItemViewType(start - 1) == type) start--
        val isFirstRow = if (grid == null) start == position
        else grid.spanSizeLookup.getSpanGroupIndex(position, spanCount) ==
                grid.spanSizeLookup.getSpanGroupIndex(start, spanCount)

        val h = prop.horizontalSpace
        val v = prop.verticalSpace
        if (prop.hasHorizontalEdge) {
            outRect.left = h - spanIndex * h / spanCount
            outRect.right = (spanIndex + spanSize) * h / spanCount
        } else {
            outRect.left = spanIndex * h / spanCount
            outRect.right = h - (spanIndex + spanSize) * h / spanCount
        }
        if (prop.hasVerticalEdge) {
            outRect.top = if (isFirstRow) v else 0
            outRect.bottom = v
        } else {
            outRect.top = if (isFirstRow) 0 else v
            outRect.bottom = 0
        }
    }

    class Builder internal constructor() {
        internal val props = SparseArray<ItemDecorationProps>()

        fun type(type: Int): TypeBuilder = TypeBuilder(this, type)

        fun build(): SCommonItemDecoration = SCommonItemDecoration(props)
    }

    class TypeBuilder internal constructor(private val builder: Builder, private val type: Int) {
        private var prop = ItemDecorationProps(0, 0, false, false)

        fun prop(
            horizontalSpace: Int,
            verticalSpace: Int,
            hasHorizontalEdge: Boolean,
            hasVerticalEdge: Boolean
        ): TypeBuilder {
            prop = ItemDecorationProps(horizontalSpace, verticalSpace, hasHorizontalEdge, hasVerticalEdge)
            return this
        }

        fun buildType(): Builder {
            builder.props.put(type, prop)
            return builder
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
