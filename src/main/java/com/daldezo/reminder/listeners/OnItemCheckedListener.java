/*
 * Callback fired when a row's compound button toggles, passing container, item, position and new
 * state.
 */
package com.daldezo.reminder.listeners;

import android.widget.CompoundButton;

public interface OnItemCheckedListener<Container, Item> {

    void onItemChecked(CompoundButton buttonView, Container container, Item item, int position, boolean isChecked);

}
