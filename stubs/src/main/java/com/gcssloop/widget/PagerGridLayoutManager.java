// Stand-in for pager-layoutmanager's PagerGridLayoutManager (com.gcssloop.widget), which no
// registry serves: lays items out in pages of rows x columns equal cells, the pages side by side,
// and tells a PageListener the page count and the page that settles in view. Only the horizontal
// orientation, the one the app uses, is laid out.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int mRows;
    private final int mColumns;
    private RecyclerView mRecyclerView;
    private PageListener mPageListener;
    private int mOffsetX;
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private final Rect mInsets = new Rect();

    /**
     * The orientation argument is ignored, so the items are always laid out in horizontal pages,
     * whereas the library also lays out vertically.
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
    }

    public void setPageListener(PageListener listener) {
        mPageListener = listener;
    }

    /** Scrolls smoothly to the page after the one in view, if there is one. */
    public void nextPage() {
        int width = pageWidth();
        if (mRecyclerView == null || width <= 0 || mPageCount <= 0) {
            return;
        }
        int target = Math.min(mPageCount - 1, currentPage() + 1);
        mRecyclerView.smoothScrollBy(target * width - mOffsetX, 0);
    }

    int itemsPerPage() {
        return mRows * mColumns;
    }

    int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    int offsetX() {
        return mOffsetX;
    }

    int pageCount() {
        return Math.max(0, mPageCount);
    }

    private int currentPage() {
        int width = pageWidth();
        return width <= 0 ? 0 : Math.round(mOffsetX / (float) width);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        int pages = (count + itemsPerPage() - 1) / itemsPerPage();
        mOffsetX = Math.max(0, Math.min(mOffsetX, (pages - 1) * pageWidth()));
        fill(recycler, count);
        if (pages != mPageCount) {
            mPageCount = pages;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pages);
            }
        }
        selectPage();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, (pageCount() - 1) * pageWidth());
        int offset = Math.max(0, Math.min(max, mOffsetX + dx));
        int consumed = offset - mOffsetX;
        mOffsetX = offset;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectPage();
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int target = targetPosition / itemsPerPage() * pageWidth();
        return new PointF(Integer.signum(target - mOffsetX), 0);
    }

    private void selectPage() {
        int page = mPageCount > 0 ? currentPage() : -1;
        if (page != mPageIndex) {
            mPageIndex = page;
            if (mPageListener != null && page >= 0) {
                mPageListener.onPageSelect(page);
            }
        }
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, size), View.MeasureSpec.EXACTLY);
    }

    /** Lays out the items of the pages that are at least partly in view, and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        int cellWidth = width / mColumns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
        if (count > 0 && width > 0) {
            int firstPage = mOffsetX / width;
            int lastPage = (mOffsetX + width - 1) / width;
            int end = Math.min(count, (lastPage + 1) * itemsPerPage());
            for (int position = firstPage * itemsPerPage(); position < end; position++) {
                int page = position / itemsPerPage();
                int cell = position % itemsPerPage();
                int left = getPaddingLeft() + page * width + cell % mColumns * cellWidth - mOffsetX;
                int top = getPaddingTop() + cell / mColumns * cellHeight;
                View view = recycler.getViewForPosition(position);
                addView(view);
                // The cell holds the item and its decorations' insets.
                calculateItemDecorationsForChild(view, mInsets);
                view.measure(exactly(cellWidth - mInsets.left - mInsets.right),
                        exactly(cellHeight - mInsets.top - mInsets.bottom));
                layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
            }
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }
}
