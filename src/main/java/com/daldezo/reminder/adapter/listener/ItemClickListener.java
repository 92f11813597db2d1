/*
 * Forwards a view click to an item listener with the item and position captured at construction. A
 * null listener makes the click do nothing.
 */
package com.daldezo.reminder.adapter.listener;

import android.view.View;

import com.daldezo.reminder.listeners.OnItemClickListener;

public class ItemClickListener<T> implements View.OnClickListener {

    private T item;
    private int position;
    private OnItemClickListener<T> listener;

    public ItemClickListener(final T item, final int position, final OnItemClickListener<T> listener) {
        this.item = item;
        this.position = position;
        this.listener = listener;
    }


    @Override
    public void onClick(final View view) {
        if(listener != null) {listener.onItemClick(view, item, position);}
    }
}
