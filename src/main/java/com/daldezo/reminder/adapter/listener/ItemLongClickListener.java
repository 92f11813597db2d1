/*
 * Passes a long press to an item listener with the captured item and position. The press counts as
 * handled only if the listener returns true. With no listener it returns false.
 */
package com.daldezo.reminder.adapter.listener;

import android.view.View;

import com.daldezo.reminder.listeners.OnItemLongClickListener;

public class ItemLongClickListener<T> implements View.OnLongClickListener {

    private T item;
    private int position;
    private OnItemLongClickListener<T> listener;

    public ItemLongClickListener(final T item, final int position, final OnItemLongClickListener<T> listener) {
        this.item = item;
        this.position = position;
        this.listener = listener;
    }


    @Override
    public boolean onLongClick(final View view) {
        return listener != null && listener.onItemLongClick(view, item, position);
    }
}
