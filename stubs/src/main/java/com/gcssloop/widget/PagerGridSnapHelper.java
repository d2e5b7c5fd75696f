// Stand-in for pager-layoutmanager's PagerGridSnapHelper (com.gcssloop.widget), which no registry
// serves: makes a RecyclerView laid out by PagerGridLayoutManager stop on whole pages, the next
// or previous one after a fling, the nearest one after a drag.
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.getPosition(targetView) / manager.itemsPerPage();
        return new int[]{page * manager.pageWidth() - manager.offsetX(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int width = manager.pageWidth();
        if (width <= 0 || manager.getItemCount() == 0) {
            return null;
        }
        int page = Math.round(manager.offsetX() / (float) width);
        return manager.findViewByPosition(page * manager.itemsPerPage());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int width = manager.pageWidth();
        if (width <= 0 || manager.pageCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int page = manager.offsetX() / width + (velocityX > 0 ? 1 : 0);
        return Math.max(0, Math.min(manager.pageCount() - 1, page)) * manager.itemsPerPage();
    }
}
