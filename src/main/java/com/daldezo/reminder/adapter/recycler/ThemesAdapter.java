/*
 * Shows ThemeItemDelegate items keyed by Integer. On each special-item bind it lets the base
 * adapter bind first, then hands the holder and the current click listener to the item so the item
 * wires its own click handling.
 */
package com.daldezo.reminder.adapter.recycler;

import android.content.Context;

import com.daldezo.reminder.adapter.item.ThemeItemDelegate;
import com.daldezo.reminder.listeners.OnItemClickListener;

import java.util.ArrayList;

public class ThemesAdapter extends KeyedRecyclerAdapter<Integer, ThemeItemDelegate, ThemeItemDelegate.ThemeItemViewHolder> {
    
    private OnItemClickListener<ThemeItemDelegate> itemListener;
    
    
    public ThemesAdapter(final Context context, final ArrayList<ThemeItemDelegate> data) {
        super(context, data);
    }
    
    
    //-----------------------------------------------------------
    
    
    @Override
    protected void bindSpecialItem(final ThemeItemDelegate.ThemeItemViewHolder holder, final int position, final ThemeItemDelegate item) {
        super.bindSpecialItem(holder, position, item);
        // The listener is read at bind time, so one set later only reaches holders bound
        // afterwards.
        item.setClickListener(holder, itemListener);

    }
    
    
    //-----------------------------------------------------------
    
    
    public void setItemListener(final OnItemClickListener<ThemeItemDelegate> listener) {
        this.itemListener = listener;
    }
    
    
}
