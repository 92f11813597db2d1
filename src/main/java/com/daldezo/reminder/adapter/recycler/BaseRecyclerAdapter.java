package com.daldezo.reminder.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daldezo.reminder.sorting.ViewHolderAction;
import com.daldezo.reminder.sorting.ViewHolderBinder;
import com.daldezo.reminder.adapter.listener.CollectionChangeListener;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;

import java.util.ArrayList;

/**
 * Base adapter over a shared item list. Each item creates and binds its own view holder, and
 * subclasses do the actual inserts and removals.
 */
public abstract class BaseRecyclerAdapter<IT extends com.daldezo.reminder.adapter.item.BaseRecyclerAdapter, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected ArrayList<IT> items;
    protected final LayoutInflater inflater;

    /** A cache used to hold the "item-type". **/
    private IT currentItem;

    private CollectionChangeListener<ArrayList<IT>, IT> changeListener;

    private OnItemClickListener<ViewHolderAction<VH>> topItemListener;
    private OnItemClickListener<ViewHolderBinder<VH>> bottomItemListener;


    public BaseRecyclerAdapter(final Context context, final ArrayList<IT> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     *
     * The {@link #onCreateViewHolder(ViewGroup, int)} delegate method.
     *
     */
    protected VH createViewHolder(final ViewGroup parent, final int viewType, final IT item) {
        // The item comes from the type cache filled in getItemViewType. Base getItemStyle is null,
        // so items must cope with a null style.
        return (VH) item.createViewHolder(parent, inflater, getItemStyle());
    }


    /**
     *
     * Removes the item at the specified position.
     *
     * @param position The position of the item which should be removed.
     *
     */
    public abstract void removeItemAt(final int position);


    /**
     *
     * Refreshes the range.
     *
     * @param position The position of the first item of the range.
     * @param items The number of items within the range.
     *
     */
    public void refreshRange(final int position, final int items) {
        if(this.items != null) {
            // Only the start is checked. The caller keeps position + items inside the list. A
            // count of zero or less does nothing.
            if(position >= 0 && position < this.items.size() && items > 0) {
                notifyItemRangeChanged(position, items);
            }
        }
    }


    /**
     *
     * Adds the specified item at the given position.
     *
     * @param position The position at which {@code item} should be added.
     * @param item The item which should be added.
     *
     */
    public void addItemAt(final int position, final IT item) {
        addItemAt(position, item, true);
    }


    /**
     *
     * Adds the specified item at the given position.
     *
     * @param position The position at which {@code item} should be added.
     * @param item The item which should be added.
     * @param refresh A flag which indicates whether or not the recycler view should be refreshed.
     *
     */
    public abstract void addItemAt(final int position, final IT item, final boolean refresh);


    /**
     *
     * Binds special items => {@link ViewHolderAction}s and {@link ViewHolderBinder}s.
     *
     * @param vh The view-holder which should be used to bind the data from the {@code item}.
     * @param position The position of the {@code item}.
     * @param item The item which should be bound to {@code vh}.
     *
     */
    protected void bindSpecialItem(final VH vh, final int position, final IT item) {
        // An item that is both kinds is treated only as a ViewHolderAction.
        if(item instanceof ViewHolderAction) {
            ((ViewHolderAction)item).perform(vh, topItemListener);
        } else if(item instanceof ViewHolderBinder) {
            ((ViewHolderBinder)item).bind(vh, bottomItemListener);
        }
    }


    /**
     *
     * Sets the collection change listener.
     *
     */
    public final void setCollectionChangeListener(final CollectionChangeListener<ArrayList<IT>, IT> listener) {
        this.changeListener = listener;
    }


    /**
     *
     * Adds the specified item at the very end of the collection.
     *
     */
    public void addItem(final IT item) {
        addItem(item, true);
    }


    /**
     *
     * Dispatches the item replacement event.
     *
     */
    protected final void dispatchItemReplaced(final IT oldItem, final IT newItem) {
        // Listeners receive the whole live list, not a copy of the changed part.
        if(changeListener != null) {changeListener.onItemReplaced(items, oldItem, newItem);}
    }


    /**
     *
     * Adds the specified item at the very end of the collection.
     *
     */
    public void addItem(final IT item, final boolean refresh) {
        // Null items are ignored. Appending means inserting at the current size.
        if(items != null && item != null) {
            addItemAt(items.size(), item, refresh);
        }
    }


    /**
     *
     * Sets the click listener that handles the events coming from special items (which are implementations of the {@link ViewHolderAction}).
     *
     */
    public final void setTopItemListener(final OnItemClickListener<ViewHolderAction<VH>> topItemListener) {
        this.topItemListener = topItemListener;
    }

    /**
     *
     * Dispatches the items-added event.
     *
     */
    protected final void dispatchItemsAdded(final ArrayList<IT> items) {
        if(changeListener != null) {changeListener.onItemsAdded(items);}
    }


    /**
     *
     * @param position The position of the item.
     * @param item The item whose view type should be returned.
     *
     * @return The view type of the specified item.
     *
     */
    public abstract int getViewType(final int position, final IT item);


    /**
     *
     * @return A {@link ItemStyle} instance used by this adapter to style the layouts of its items.
     *
     */
    public ItemStyle getItemStyle() {
        return null;
    }


    /**
     *
     * Extracts the item with the specified position if such an item exists.
     *
     * @param position The position of the item which should be returned.
     *
     * @return The item, if present.
     *
     */
    public IT getItemAt(final int position) {
        // Null when there is no list or the position is out of range, so callers must check.
        return items != null ? ((position >= 0 && position < items.size()) ? items.get(position) : null) : null;
    }


    /**
     *
     * Removes the specified item from the collection.
     *
     * @param position The position of the item which should be removed.
     * @param item The item which should be removed.
     * @param refresh Parameter used to determine whether the adapter should update the rest of the items.
     *
     */
    public abstract void removeItemAt(final int position, final IT item, final boolean refresh);


    /**
     *
     * Removes the specified item from the collection.
     *
     * @param item The item which should be removed from this collection.
     *
     */
    public void removeItem(final IT item) {
        removeItem(item, true);
    }


    /**
     *
     * Removes the specified item from the collection.
     *
     * @param item The item which should be removed.
     * @param refresh A flag which indicates whether or not the recycler view should be refreshed => should the rest of the items be updated.
     *
     */
    public void removeItem(final IT item, final boolean refresh) {
        // indexOfItem yields -1 for an absent item, so removeItemAt implementations must accept
        // -1.
        removeItemAt(indexOfItem(item), item, refresh);
    }


    /**
     *
     * Sets the click listener that handles the inner clicks of the special items (which are implementations of the {@link ViewHolderBinder}).
     *
     */
    public final void setBottomItemListener(final OnItemClickListener<ViewHolderBinder<VH>> bottomItemListener) {
        this.bottomItemListener = bottomItemListener;
    }


    /**
     *
     * Dispatches the items-removed event.
     *
     */
    protected final void dispatchItemsRemoved(final ArrayList<IT> items) {
        if(changeListener != null) {changeListener.onItemsRemoved(items);}
    }


    /**
     *
     * Deletes the specified item from the collection.
     *
     * @param item The item which should be deleted.
     *
     */
    public void deleteItem(final IT item) {
        // Goes through the one-argument removeItemAt, so subclass overrides of it, such as group
        // cleanup, still run.
        removeItemAt(indexOfItem(item));
    }

    /**
     *
     * Checks whether or not the collection contains the specified item.
     *
     * @param item The item which should be checked.
     *
     * @return A flag which indicates whether or not the specified item is present within
     * this items collection.
     *
     */
    public boolean containsItem(final IT item) {
        return items != null && items.contains(item);
    }


    /**
     *
     * Returns the position of the specified item within this collection.
     *
     * @param item The item whose position should be returned.
     *
     * @return The position of the specified item.
     *
     */
    public int indexOfItem(final IT item) {
        // Uses equals, so the first equal item's index is returned.
        return items != null ? items.indexOf(item) : -1;
    }



    /**
     *
     * Dispatches the item-inserted event.
     *
     * @param item An item which has been inserted.
     *
     */
    protected final void dispatchItemInserted(final IT item) {
        if(changeListener != null) {changeListener.onItemInserted(items, item);}
    }


    /**
     *
     * Dispatches the item-removed event.
     *
     */
    protected final void dispatchItemRemoved(final IT item) {
        if(changeListener != null) {changeListener.onItemRemoved(items, item);}
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     *
     * Returns the type of the item at the specified position.
     *
     * @param position The position of the item whose type-id should be returned.
     *
     * @return The type id of the item at the specified position.
     *
     */
    @Override
    public final int getItemViewType(final int position) {
        // RecyclerView asks for the type of a position right before creating a holder for it.
        // onCreateViewHolder relies on this cached item, not on viewType, to build the holder.
        this.currentItem = getItemAt(position);
        return getViewType(position, currentItem);
    }


    @Override
    public void onBindViewHolder(final VH vh, final int position) {
        // The position must be in range, because a null item is dereferenced here.
        final IT item = getItemAt(position);
        item.bindViewHolder(vh, getItemStyle());
        bindSpecialItem(vh, position, item);
    }


    @Override
    public final VH onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Valid only directly after getItemViewType for the same position.
        return createViewHolder(parent, viewType, currentItem);
    }


    /**
     *
     * Refreshes all the regular items from the items collection
     * (excluding a leading {@link ViewHolderAction} and a trailing {@link ViewHolderBinder}).
     *
     */
    public final void refreshRegularItems() {
        final int itemCount = getItemCount();

        if(itemCount != 0) {
            // Example: 5 items with an action first and a binder last gives start 1, end 3, and
            // refreshes 3 rows.
            final int regularRangeStart = (this.getItemAt(0) instanceof ViewHolderAction) ? 1 : 0;
            final int regularRangeEnd = (this.getItemAt(itemCount - 1) instanceof ViewHolderBinder) ? (itemCount - 1 - 1) : (itemCount - 1);

            final int regularItemsQuantity = (regularRangeEnd - regularRangeStart) + 1;

            // A list holding only special items gives zero or fewer rows and refreshes nothing.
            if(regularItemsQuantity > 0) {
                refreshRange(regularRangeStart, regularItemsQuantity);
            }
        }
    }
}
