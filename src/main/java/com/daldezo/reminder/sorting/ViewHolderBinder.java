package com.daldezo.reminder.sorting;

import android.support.v7.widget.RecyclerView;

import com.daldezo.reminder.listeners.OnItemClickListener;

/**
 * {@linkplain ViewHolderBinder}
 *
 * <p>
 *     Binds the views of a specific {@link RecyclerView.ViewHolder},
 *     using the given click listener.
 * </p>
 */
public interface ViewHolderBinder<VH extends RecyclerView.ViewHolder>
{
    
    /**
     * Wires up the holder's views. The listener's item type is the binder itself.
     */
    void bind(final VH viewHolder, final OnItemClickListener<ViewHolderBinder<VH>> clickListener);
    
}
