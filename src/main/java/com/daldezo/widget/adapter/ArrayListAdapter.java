/*
 * An ArrayAdapter that keeps its own reference to the list it gives the base class. addItem
 * appends to that list and refreshes the views, while getCount and getItem read it directly.
 * Drop-down rows reuse getView, and subclasses use getInflater to build their rows.
 */
package com.daldezo.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ArrayListAdapter<T> extends ArrayAdapter<T> {

    private ArrayList<T> items;
    private LayoutInflater inflater;

    public ArrayListAdapter(final Context context, final ArrayList<T> items) {
        // No layout resource is given to the base class; PopupMenuAdapter supplies its own
        // getView.
        super(context, 0, items);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null rather than throwing. For example, position 3 in a
        // three-item list gives null.
        return (position >= 0 && position < getCount()) ? items.get(position) : null;
    }
}
