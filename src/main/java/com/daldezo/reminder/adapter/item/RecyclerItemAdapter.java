/*
 * Defines the contract every list row adapter meets: a layout id, plus creation and binding of its
 * view holder, both driven by an ItemStyle context. The interface is Serializable.
 */
package com.daldezo.reminder.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daldezo.reminder.adapter.style.ItemStyle;

import java.io.Serializable;

public interface RecyclerItemAdapter<VH extends RecyclerView.ViewHolder, CR extends ItemStyle> extends Serializable {

    int getLayoutResId();

    VH createViewHolder(final ViewGroup parent, final LayoutInflater inflater, final CR context);

    void bindViewHolder(final VH viewHolder, final CR context);

}
