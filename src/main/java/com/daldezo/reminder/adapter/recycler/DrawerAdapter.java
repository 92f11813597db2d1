/*
 * A keyed adapter for the navigation drawer. Its constructor builds a DrawerListItem style from
 * the app's settings, which getItemStyle then gives to every item. When binding, the base class
 * first wires any special items, then rows using the navigation drawer layout get the adapter's
 * item listener.
 */
package com.daldezo.reminder.adapter.recycler;

import android.content.Context;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.NavigationItemAdapter;
import com.daldezo.reminder.adapter.style.DrawerListItem;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;

import java.util.ArrayList;

/**
 *
 * An adapter which stores and handles the {@link Integer}-type keyed navigation drawer items.
 *
 */

public class DrawerAdapter extends KeyedRecyclerAdapter<Integer, BaseRecyclerAdapter, BaseRecyclerAdapter.BaseViewHolder> {

    /**
     * Created once in the constructor, so each bound item receives the same style object.
     */
    private DrawerListItem style;
    private OnItemClickListener<NavigationItemAdapter> itemListener;

    public DrawerAdapter(final Context context, final ArrayList<BaseRecyclerAdapter> items) {
        super(context, items);
        this.style = DrawerListItem.newInstance(context, AppController.getInstance().getDataManager());
    }

    @Override
    protected void bindSpecialItem(final BaseRecyclerAdapter.BaseViewHolder vh, final int position, final BaseRecyclerAdapter item) {
        // The layout id is what identifies a row as a NavigationItemAdapter whose holder is a
        // NavigationItemViewHolder. Other layouts, such as section titles, get no click listener
        // here.
        super.bindSpecialItem(vh, position, item);

        // attaching the listener which redirects the events of an item click to our delegate
        if(item.getLayoutResId() == R.layout.navigation_drawer_item_layout) {
            ((NavigationItemAdapter)item).attachClickListener((NavigationItemAdapter.NavigationItemViewHolder)vh, itemListener);
        }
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
    public void setItemListener(final OnItemClickListener<NavigationItemAdapter> itemListener) {
        // Each bind passes along whatever this field holds at that moment. Rows bound before this
        // call keep the old listener until they are bound again.
        this.itemListener = itemListener;
    }
}
