/*
 * Keeps a key-to-item map beside the list held by the base adapter, so items that implement
 * KeyProvider can be found by key instead of by object. Each path that changes the list (setItems,
 * clearAll, insertion, removal and replacement) also registers or unregisters the affected items
 * to keep map and list in step, then notifies the RecyclerView and dispatches the matching item
 * event. An instance of ViewHolderAction is kept as the single first entry and an instance of
 * ViewHolderBinder as the single last entry. Other insertions are shifted so they never land
 * outside that pair.
 */
package com.daldezo.reminder.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.daldezo.reminder.sorting.KeyProvider;
import com.daldezo.reminder.sorting.ViewHolderAction;
import com.daldezo.reminder.sorting.ViewHolderBinder;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class KeyedRecyclerAdapter<KT, IT extends com.daldezo.reminder.adapter.item.BaseRecyclerAdapter, VH extends RecyclerView.ViewHolder>
    extends BaseRecyclerAdapter<IT, VH> {
    
    /**
     * Maps each registered key to the item that supplied it; a second item with the same key
     * replaces the first, and unregistering either one drops the key.
     */
    private final HashMap<KT, KeyProvider<KT>> keyedItems = new HashMap<>();
    
    
    public KeyedRecyclerAdapter(final Context context, final ArrayList<IT> items) {
        super(context, items);
    }
    
    
    //----------------------------------------------------------------
    
    
    public final KeyProvider<KT> getKeyProvider(final KT key) {
        return keyedItems.get(key);
    }
    
    /**
     * Null is ignored; the key is read from the provider itself, so it has to stay the same while
     * the item is registered.
     */
    protected final void registerKeyProvider(final KeyProvider<KT> keyProvider) {
        if(keyProvider != null) {
            keyedItems.put(keyProvider.getKey(), keyProvider);
        }
    }
    
    protected final void unregisterKeyProvider(final KeyProvider<KT> keyProvider) {
        if(keyProvider != null) {
            keyedItems.remove(keyProvider.getKey());
        }
    }
    
    /**
     * Matches by key only, so a different object that reports a registered key counts as present.
     */
    protected final boolean containsKeyProvider(final KeyProvider<KT> keyProvider) {
        return (keyProvider != null && keyedItems.get(keyProvider.getKey()) != null);
    }
    
    /**
     * Items that do not implement KeyProvider stay in the list but never enter the map.
     */
    protected final void registerItem(final IT item) {
        if(item instanceof KeyProvider) {
            registerKeyProvider((KeyProvider<KT>)item);
        }
    }
    
    protected final void unregisterItem(final IT item) {
        if(item instanceof KeyProvider) {
            unregisterKeyProvider((KeyProvider<KT>)item);
        }
    }
    
    
    //-----------------------------------------------------------------------------------
    
    
    public void setItems(final ArrayList<IT> items) {
        this.items = items;
        
        // The map is rebuilt from scratch so keys from the previous list do not survive; a null
        // list leaves it empty.
        keyedItems.clear();
        
        if(items != null) {
            for(final IT item : items) {
                registerItem(item);
            }
        }
        
        notifyDataSetChanged();
        dispatchItemsAdded(this.items);
    }
    
    public void clearAll() {
        items.clear();
        keyedItems.clear();
        
        notifyDataSetChanged();
        dispatchItemsRemoved(items);
    }
    
    
    //------------------------------------------------------------------------------------
    
    
    public void insertItemAt(int position, IT item, boolean notify) {
        if(items != null && position >= 0 && position <= getItemCount()) {
            final int itemCount = getItemCount();
            // Both flags describe the list as it was before this insertion.
            final boolean headerPresent = (itemCount > 0 && (getItemAt(0) instanceof ViewHolderAction));
            final boolean footerPresent = (itemCount > 0 && (getItemAt(itemCount - 1) instanceof ViewHolderBinder));
            
            if(item instanceof ViewHolderAction) {
                if(headerPresent) {
                    throw new IllegalArgumentException(
                        "Only a single Header can be present in a dataset at a time. " +
                            "Please, remove the old Header first, and then proceed with adding a new one."
                    );
                } else {
                    items.add(0, item);
                }
            } else if(item instanceof ViewHolderBinder) {
                if(footerPresent) {
                    throw new IllegalArgumentException(
                        "Only a single Footer can be present in a dataset at a time. " +
                            "Please, remove the old Footer first, and then proceed with adding a new one."
                    );
                } else {
                    // itemCount was read before the add, so this appends at the very end.
                    items.add(itemCount, item);
                }
            } else {
                // Inserting at 0 would push the header down, so the item goes right after it; e.g.
                // [H, a] with position 0 becomes [H, x, a].
                if(position == 0 && headerPresent) { // Header is present
                    items.add((position + 1), item);
                } else if(position == itemCount && footerPresent) { // Footer is present
                    // Appending would put the item after the footer, so it goes just before it;
                    // e.g. [a, F] with count 2 and position 2 adds at 1, giving [a, x, F].
                    items.add((position - 1), item);
                } else {
                    items.add(position, item);
                }
            }
            
            registerItem(item);
            
            if(notify) {
                // The real index can differ from the requested position because of the header and
                // footer shifts, so it is looked up again.
                notifyItemInserted(items.indexOf(item));
            }
            
            dispatchItemInserted(item);
        }
    }
    
    @Override
    public void removeItemAt(final int position) {
        // A null list or an out-of-range position does nothing, and no event is fired.
        if(items != null && (position >= 0 && position < getItemCount())) {
            final IT removedItem = items.remove(position);
            unregisterItem(removedItem);
            
            notifyItemRemoved(position);
            dispatchItemRemoved(removedItem);
        }
    }
    
    /**
     * Replaces the entry at position in place, keeping the list size, and reports a change rather
     * than a removal.
     */
    @Override
    public void removeItemAt(final int position, final IT item, boolean notify) {
        if(position >= 0 && position < getItemCount()) {
            final IT oldItem = getItemAt(position);
            items.set(position, item);
            
            // The old item is unregistered before the new one is registered, so when both share a
            // key the new item stays in the map.
            unregisterItem(oldItem);
            registerItem(item);
            
            if(notify) {
                notifyItemChanged(position);
            }
            
            dispatchItemReplaced(oldItem, item);
        }
    }
    
    /**
     * An item already present (by key, for KeyProvider items) is handed to removeItem instead of
     * being inserted again, so a second call with the same item takes it back out.
     */
    @Override
    public void addItemAt(int position, IT item, boolean notify) {
        if(items != null && item != null && (position >= 0 && position <= getItemCount())) {
            if(containsItem(item)) {
                removeItem(item, notify);
            } else {
                insertItemAt(position, item, notify);
            }
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public boolean containsItem(final IT item) {
        if(item instanceof KeyProvider) {
            return containsKeyProvider((KeyProvider<KT>)item);
        } else {
            return super.containsItem(item);
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public int indexOfItem(final IT item) {
        if(item instanceof KeyProvider) {
            final KeyProvider<KT> keyProvider = (KeyProvider<KT>)item;
            // Fetches the stored item for that key and searches the list for it, so a separate
            // object with the same key still yields the stored entry's index.
            return (containsItem(item) ? items.indexOf(getKeyProvider(keyProvider.getKey())) : -1);
        } else {
            return super.indexOfItem(item);
        }
    }
    
    
    //--------------------------------------------------------------------------------------
    
    
    @Override
    public final int getViewType(int position, final IT item) {
        // A null item gets view type -1.
        return (item != null ? item.getViewType() : -1);
    }
    
}
