/*
 * Sets per-cell offsets for a RecyclerView grid with spanCount columns. Each horizontal gap is
 * split between the two cells beside it, so every cell gives up the same total width.
 */
package com.quaneren.phonelocation.wiget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: horizontal between columns, vertical between rows.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontal;
    private final int vertical;

    public SpaceItemDecoration(int spanCount, int horizontal, int vertical) {
        this.spanCount = spanCount;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Multiplying before dividing keeps the integer split even. With 3 columns and a
        // horizontal gap of 30, columns 0, 1 and 2 get left/right offsets of 0/20, 10/10 and 20/0:
        // each cell loses 20, each pair of neighbours adds up to 30, and the outer edges get 0.
        outRect.left = column * horizontal / spanCount;
        outRect.right = horizontal - (column + 1) * horizontal / spanCount;
        // Only cells past the first row get a top gap, so the first row sits flush. This relies on
        // every item taking exactly one column.
        if (position >= spanCount) {
            outRect.top = vertical;
        }
    }
}
