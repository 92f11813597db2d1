/*
 * Gives each cell of a RecyclerView grid left, right, top and bottom offsets so that the gap
 * between neighbouring cells equals spacing. The column is the adapter position modulo spanCount,
 * and each column takes its own share of spacing. With includeEdge, spacing is also added on the
 * grid's outer edges.
 */
package com.daldezo.reminder.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    
    
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge)
    {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }
    
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view);
        int column = (position % spanCount);
    
        if(includeEdge)
        {
            // For spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30. The outer edges are then 30 and each inner gap is 10 + 20 = 30.
            outRect.left = (spacing - (column * spacing / spanCount));
            outRect.right = ((column + 1) * spacing / spanCount);
        
            // Only the first row gets a top offset, while every row gets a bottom offset, so rows
            // are separated by exactly one spacing.
            if(position < spanCount)
            {
                outRect.top = spacing;
            }
            
            outRect.bottom = spacing;
        }
        else
        {
            // Without edges, the same example gives 0/20, 10/10 and 20/0. The outer edges are 0
            // and the inner gaps are still 30.
            outRect.left = (column * spacing / spanCount);
            outRect.right = (spacing - ((column + 1) * spacing / spanCount));
            
            // Every row except the first gets a top offset, which separates the rows while the top
            // edge of the grid stays flush.
            if(position >= spanCount)
            {
                outRect.top = spacing;
            }
        }
    }
    
    
}
