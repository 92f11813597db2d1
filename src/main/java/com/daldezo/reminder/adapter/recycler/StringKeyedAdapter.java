package com.daldezo.reminder.adapter.recycler;

import android.content.Context;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.adapter.item.CalendarDayAdapter;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;

import java.util.ArrayList;

/**
 *
 * An adapter which stores and handles the {@link String}-type keyed items.
 *
 */

public class StringKeyedAdapter extends KeyedRecyclerAdapter<String, CalendarDayAdapter, CalendarDayAdapter.CalendarDayViewHolder> {

    private ItemStyle style;
    private OnItemClickListener<CalendarDayAdapter> itemListener;

    public StringKeyedAdapter(final Context context, final ArrayList<CalendarDayAdapter> items) {
        super(context, items);
        // Needs the application instance to exist, so this adapter must be built after the
        // application's onCreate.
        this.style = ItemStyle.create(context, AppController.getInstance().getDataManager());
        // Called after style is assigned, so any binding it triggers sees a non-null
        // getItemStyle().
        this.setItems(items); // this manually forces the binding of the items
    }

    @Override
    protected void bindSpecialItem(final CalendarDayAdapter.CalendarDayViewHolder vh, final int position, final CalendarDayAdapter item) {
        // The listener is re-attached on every bind, so recycled holders always report the item
        // they now show.
        super.bindSpecialItem(vh, position, item);

        // attaching the listener which redirects the events of an item click to our delegate
        item.attachClickListener(vh, itemListener);
    }

    @Override
    public ItemStyle getItemStyle() {
        return this.style;
    }

    /**
     *
     * Sets the click listener.
     *
     */
    public void setItemListener(final OnItemClickListener<CalendarDayAdapter> itemListener) {
        // Only rows bound after this call get the new listener. Existing rows keep the old one
        // until rebound.
        this.itemListener = itemListener;
    }
}
