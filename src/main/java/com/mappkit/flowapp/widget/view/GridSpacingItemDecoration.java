package com.mappkit.flowapp.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a vertical grid; with includeEdge the outer edges get the
 * same spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    /** spacing is in dp. */
    public GridSpacingItemDecoration(Context context, int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        // Converted to pixels once and truncated: 8dp at density 2.0 gives 16px, at 1.5 gives
        // 12px.
        mSpacing = (int) (spacing * context.getResources().getDisplayMetrics().density);
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        // Each column gives up a share of the gaps so that all cells keep the same width.
        if (mIncludeEdge) {
            // With 3 columns and 16px: lefts 16/11/6, rights 5/10/16, so every inner gap is 16 and
            // every cell loses 21 or 22.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            // Only the first row gets a top gap; the bottom gap of each row separates it from the
            // next.
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // With 2 columns and 16px: column 0 gets 0/8, column 1 gets 8/0, so outer edges stay
            // flush.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
