package com.daldezo.reminder.adapter.listener;

import java.util.Collection;

/**
 *
 * A listener used to detect the changes within a generic collection.
 *
 */

public interface CollectionChangeListener<DS extends Collection<IT>, IT> {

    /**
     *
     * Should be invoked when a set of new items has been added to a collection.
     *
     */
    void onItemsAdded(final DS collection);

    /**
     *
     * Should be invoked when a single item has been inserted into a collection.
     *
     */
    void onItemInserted(final DS collection, final IT item);


    /**
     *
     * Should be invoked when a single item has been replaced within a collection.
     *
     */
    void onItemReplaced(final DS collection, final IT oldItem, final IT newItem);


    /**
     *
     * Should be invoked when a set of items has been removed from a collection.
     *
     */
    void onItemsRemoved(final DS collection);


    /**
     *
     * Should be invoked when a single item has been removed from a collection.
     *
     */
    void onItemRemoved(final DS collection, final IT item);
}
