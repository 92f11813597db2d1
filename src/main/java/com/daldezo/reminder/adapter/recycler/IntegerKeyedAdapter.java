package com.daldezo.reminder.adapter.recycler;

import android.content.Context;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;

import java.util.ArrayList;

/**
 *
 * An adapter which stores and handles the {@link Integer}-type keyed items.
 *
 */

public class IntegerKeyedAdapter extends KeyedRecyclerAdapter<Integer, MarkerPickerAdapter, MarkerPickerAdapter.MarkerPickerViewHolder> {

    private ItemStyle style;
    private OnItemClickListener<MarkerPickerAdapter> itemListener;

    public IntegerKeyedAdapter(final Context context, final ArrayList<MarkerPickerAdapter> items) {
        super(context, items);
        // Requires AppController to be started, since its settings feed the style.
        this.style = ItemStyle.create(context, AppController.getInstance().getDataManager());
    }

    @Override
    protected void bindSpecialItem(final MarkerPickerAdapter.MarkerPickerViewHolder vh, final int position, final MarkerPickerAdapter item) {
        // Re-attached per bind so a recycled holder never reports its previous item.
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
    public void setItemListener(final OnItemClickListener<MarkerPickerAdapter> itemListener) {
        // Affects rows bound from now on. Visible rows keep their old listener until rebound.
        this.itemListener = itemListener;
    }
}
