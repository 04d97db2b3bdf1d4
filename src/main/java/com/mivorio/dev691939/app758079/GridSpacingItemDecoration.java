/*
 * Sets grid cell offsets so the gap between two cells equals the gap at the outer edges. For each
 * column, left and right are cut from the spacing so that one cell's right plus the next cell's
 * left add up to the full spacing. Only the first row gets a top offset; every row gets a bottom
 * offset.
 */
package com.mivorio.dev691939.app758079;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing in a grid: the same gap between cells as at the grid's edges. Each column gives up
 * an equal share of the gaps of its row.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(Context context, float dp) {
        // Converts dp to pixels once, rounded: 4dp at density 2 gives 8px.
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The cast assumes a GridLayoutManager; any other layout manager throws
        // ClassCastException.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Assumes every item spans one column, so the position alone gives the column.
        int column = position % spanCount;
        // With spacing 8 and 2 columns, column 0 gets left 8 and right 4, and column 1 gets left 4
        // and right 8, so the inner gap is 4+4=8.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Later rows rely on the bottom offset of the row above for their top gap.
        outRect.top = position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
