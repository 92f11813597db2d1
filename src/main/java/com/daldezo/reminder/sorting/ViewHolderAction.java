package com.daldezo.reminder.sorting;

import android.support.v7.widget.RecyclerView;

import com.daldezo.reminder.listeners.OnItemClickListener;

/**
 * {@linkplain ViewHolderAction}
 *
 * <p>
 *     Performs an action on a specific {@link RecyclerView.ViewHolder},
 *     using the given action listener.
 * </p>
 */
public interface ViewHolderAction<VH extends RecyclerView.ViewHolder>
{
    
    /**
     * Acts on the given holder. The listener's item type is the action itself.
     */
    void perform(final VH viewHolder, final OnItemClickListener<ViewHolderAction<VH>> actionListener);
    
}
