/*
 * Adds spacing around RecyclerView items: half the spacing on each side, so neighbours end up a
 * full spacing apart, and a full spacing below. Top spacing goes only to the first row: position 0
 * alone when the first item is a section title, otherwise the first headerCount positions. With
 * headerCount 2 and spacing 16, items 0 and 1 get 16 on top.
 */
package com.daldezo.reminder.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldezo.reminder.R;

public class SectionSpacingDecoration extends RecyclerView.ItemDecoration
{
    
    private int spacing;
    private int headerCount;
    
    private int position;
    
    public SectionSpacingDecoration(int headerCount, int spacing) {
        this.headerCount = headerCount;
        this.spacing = spacing;
    }
    
    
    private boolean isSectionTitle(int position, RecyclerView parent) {
        return (parent.getAdapter().getItemViewType(position) == R.layout.section_title_layout);
    }
    
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        position = parent.getChildLayoutPosition(view);
        
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing;
        
        if((isSectionTitle(0, parent) && position==0) || (!isSectionTitle(0, parent) && (position>=0 && position<headerCount))) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
    
}
