/*
 * A click handler for one list row, built with the item and position it reports. Those values are
 * fixed at construction, so the row's handler has to be rebuilt when its position changes.
 */
package com.daldezo.reminder.adapter.listener;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.daldezo.reminder.listeners.OnItemClickListener;

/**
 *
 * Toggles the checkable view when it is enabled, otherwise forwards the click to the listener.
 *
 */
public class CheckableClickListener<T> implements View.OnClickListener {

    private T item;
    private int position;
    private SwitchCompat checkable;
    private OnItemClickListener<T> listener;

    public CheckableClickListener(final T item, final int position, final SwitchCompat checkable, final OnItemClickListener<T> listener) {
        this.item = item;
        this.position = position;
        this.checkable = checkable;
        this.listener = listener;
    }


    @Override
    public void onClick(final View view) {
        // A disabled switch makes the row act like a plain item click, so the same row either
        // toggles or opens depending on the switch's enabled state.
        if(checkable != null && checkable.isEnabled()) {
            checkable.setChecked(!checkable.isChecked());
        } else if(listener != null) {
            listener.onItemClick(view, item, position);
        }
    }
}
