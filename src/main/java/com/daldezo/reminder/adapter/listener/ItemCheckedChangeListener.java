package com.daldezo.reminder.adapter.listener;

import android.widget.CompoundButton;

import com.daldezo.reminder.listeners.OnItemCheckedListener;

/**
 * Forwards switch changes together with the container, item and position captured when this
 * listener was built.
 */
public class ItemCheckedChangeListener<Container, Item> implements CompoundButton.OnCheckedChangeListener {
    /** The instance of the container used to group/store the items of a recycler view. **/
    private Container container;
    /** The instance of the item which is used by a recycler view. **/
    private Item item;
    /** The position of an item within the container (the adapter/group). **/
    private int position;
    /** The listener used to propagate the checked state changes upward. **/
    private OnItemCheckedListener<Container, Item> listener;

    /**
     * The position is fixed here. It stays correct only if a new listener is made on each bind.
     */
    public ItemCheckedChangeListener(final Container container, final Item item, final int position,
                                     final OnItemCheckedListener<Container, Item> listener) {
        this.container = container;
        this.item = item;
        this.position = position;
        this.listener = listener;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // With no listener the change is dropped silently.
        if(listener != null) {listener.onItemChecked(compoundButton, container, item, position, checked);}
    }
}
