/*
 * Sets each cell's offsets so every gap between columns and both outer edges measure spacing
 * pixels; every cell gets spacing below it, and only the first row gets spacing above.
 */
package com.calroro.metrow10launcher.activity;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of one dimension between the cells of a grid with spanCount columns and around it.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public SpacingItemDecoration(Context context, int dimenRes, int spanCount) {
        this.spacing = context.getResources().getDimensionPixelSize(dimenRes);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Left and right split spacing by column. With spacing 12 and three columns, columns 0, 1
        // and 2 get left 12, 8, 4 and right 4, 8, 12, so each pair of neighbours sums to 12 and
        // both outer edges are 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.top = position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
