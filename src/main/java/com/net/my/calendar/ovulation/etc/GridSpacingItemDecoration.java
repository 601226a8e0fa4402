package com.net.my.calendar.ovulation.etc;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same spacing (in px) around every cell of a grid.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpacing;

    public GridSpacingItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpacing / 2, mSpacing / 2, mSpacing / 2, mSpacing / 2);
    }
}
