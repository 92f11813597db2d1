/*
 * Callback for a tap on a list row, passing the view, typed item and position.
 */
package com.daldezo.reminder.listeners;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, T item, int position);

}
