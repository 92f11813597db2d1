/*
 * Computes the same grid offsets as GridSpacingDecoration, setting the sides in a different order.
 * Each side gets an integer share of spacing based on the column, which is the adapter position
 * modulo spanCount.
 */
package com.daldezo.reminder.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{

    private int spanCount;
    private int spacing;
    private boolean includeEdge;


    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge)
    {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view); // item position
        // In a 3-column grid, position 7 is column 1, and positions 0 to 2 form the first row.
        int column = position % spanCount; // item column

        if(includeEdge)
        {
            if(position < spanCount) outRect.top = spacing;
            outRect.bottom = spacing; // item bottom
            // Gaps stay exactly equal to spacing even with rounding, because a column's right
            // offset and the next column's left offset use the same quotient. For spacing 10 and 3
            // columns, the offsets are 10/3, 7/6 and 4/10, giving inner gaps of 3 + 7 and 6 + 4.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        }
        else
        {
            // The first row gets no top offset, so the grid starts flush at the top.
            if(position >= spanCount) outRect.top = spacing;
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
    }


}
