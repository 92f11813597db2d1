package com.daldezo.reminder.adapter.recycler;

import android.content.Context;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.SectionTitleDelegate;
import com.daldezo.reminder.adapter.item.TaskItemDelegate;
import com.daldezo.reminder.sorting.Provider;
import com.daldezo.reminder.sorting.ValueComparator;
import com.daldezo.reminder.adapter.style.ItemStyle;
import com.daldezo.reminder.adapter.style.TaskStyle;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.listeners.OnItemLongClickListener;
import com.daldezo.reminder.model.ReminderListItem;
import com.daldezo.reminder.model.ReminderTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Task list that can group tasks under section headers, one header per category.
 */
public class TaskListAdapter extends KeyedRecyclerAdapter<Integer, BaseRecyclerAdapter, BaseRecyclerAdapter.BaseViewHolder> {

    private TaskStyle style;
    private OnItemClickListener<TaskItemDelegate> itemClickListener;
    private OnItemClickListener<TaskItemDelegate> optionsClickListener;
    private OnItemClickListener<TaskItemDelegate> favoriteClickListener;
    private OnItemLongClickListener<TaskItemDelegate> itemLongClickListener;

    /** The group headers present within this adapter, keyed by group. **/
    private HashMap<Integer, SectionTitleDelegate> pendingItems;
    /** The flag which indicates whether or not the tasks added to this adapter
     * should be placed into groups with headers. **/
    private boolean sortEnabled;


    public TaskListAdapter(final Context context, final ArrayList<BaseRecyclerAdapter> items) {
        super(context, items);
        this.style = TaskStyle.newInstance(context, AppController.getInstance().getDataManager());
        this.pendingItems = new HashMap<>();
        // Grouping is off until setSortEnabled(true). Items added earlier are never regrouped.
        this.sortEnabled = false;
        // Style and map are set first so they are ready for anything setItems triggers.
        this.setItems(items); // this manually forces the binding of the items
    }


    /**
     *
     * Finds the sorted position of the specified provider according to the comparison rule of the {@link ValueComparator}.
     *
     */
    private int findSortedPosition(final Provider<Long> provider) {
        final int itemCount = getItemCount();

        // Returns the first Provider item not smaller than the given one, so equal values go in
        // front. Other items are skipped, and no match means append.
        for(int i = 0; i < itemCount; i++) {
            if(getItemAt(i) instanceof Provider) {
                final Provider<Long> item = (Provider<Long>)getItemAt(i);

                if(ValueComparator.INSTANCE.compare(provider, item) <= 0) {
                    // "provider" <= item
                    return i;
                }
            }
        }

        return itemCount;
    }


    /**
     *
     * Adds the header of the task's group if it is missing.
     *
     * @return The position right after the added header, or -1 if no header has been added.
     *
     */
    private int insertIntoGroup(final TaskItemDelegate task, final boolean refresh) {
        final int group = ((ReminderTask)task.getItem()).getCategory();

        if(sortEnabled) {
            // A header is only created when sorting is on and the group has none yet.
            if(!hasGroupHeader(group)) {
                final SectionTitleDelegate groupHeader = createGroupHeader(group);
                final int position = findSortedPosition(groupHeader);

                // Calls super directly so the header bypasses this class's own add logic.
                super.addItemAt(position, groupHeader, refresh);

                // The task goes right after the new header. Example: header at 4 puts the task at
                // 5.
                return position + 1;
            }
        }

        // -1 tells the caller to use its own position, for example when the group header already
        // exists.
        return -1;
    }


    /**
     *
     * Deletes the header of the task's group if the group is left empty.
     *
     */
    private boolean removeEmptyGroup(final TaskItemDelegate task) {
        final int group = ((ReminderTask)task.getItem()).getCategory();

        if(sortEnabled) {
            // Emptiness is checked after the task has left the list, so the removed task is not
            // counted.
            if(hasGroupHeader(group) && isGroupEmpty(group)) {
                // The header leaves the map before deleteItem looks it up in the list. It is not a
                // TaskItemDelegate, so removal does not recurse.
                deleteItem(removeGroupHeader(group));
                return true;
            }
        }

        return false;
    }


    /**
     *
     * Creates and registers the header for the specified group.
     *
     */
    private SectionTitleDelegate createGroupHeader(final int group) {
        final SectionTitleDelegate groupHeader = new SectionTitleDelegate(new ReminderListItem(R.mipmap.ic_assignment_black_24dp, ReminderTask.getCategoryName(context, group))
                .setGroupId(toPlaceholderId(group))
                .setTimeValue(group));
        // Registered before it is inserted into the list, so hasGroupHeader is already true from
        // here on.
        pendingItems.put(group, groupHeader);

        return groupHeader;
    }


    private SectionTitleDelegate getGroupHeader(final int group) {
        return pendingItems.get(group);
    }


    /**
     *
     * Counts the total tasks present within the specified group.
     *
     */
    private int countTasksInGroup(final int group) {
        int tasks = 0;

        if(hasGroupHeader(group)) {
            final int groupStart = indexOfItem(getGroupHeader(group));
            int currPos = groupStart + 1;

            final int totalItems = getItemCount();

            // Counts items after the header up to the next header or the end. Example: [H0, t, t,
            // H1, t] gives 2 for group 0. Group members must follow their header contiguously.
            while(currPos < totalItems && !(getItemAt(currPos) instanceof SectionTitleDelegate)) {
                currPos++;
                tasks++;
            }
        }

        return tasks;
    }


    /**
     *
     * Removes the specified group header from the manager.
     *
     */
    private SectionTitleDelegate removeGroupHeader(final int group) {
        return pendingItems.remove(group);
    }


    /**
     *
     * Checks whether or not an item header for the specified group is present within the collection.
     *
     */
    private boolean hasGroupHeader(final int group) {
        return pendingItems.get(group) != null;
    }


    private boolean isGroupEmpty(final int group) {
        return countTasksInGroup(group) == 0;
    }


    /**
     *
     * Converts the specified group id to a placeholder id used by the group header.
     *
     */
    private int toPlaceholderId(final int group) {
        // Example: group 0 gives -1 and group 3 gives -4. The result is negative for any group >=
        // 0.
        return -(group + 1);
    }




    /**
     *
     * Finds the sorted position of the specified {@link ReminderTask} within the collection.
     *
     * @return The position at which the task would be placed.
     *
     */
    public int findTaskPosition(final ReminderTask task) {
        // A throwaway delegate used only for comparison. It is never added to the list.
        final TaskItemDelegate delegate = new TaskItemDelegate(task);
        return findSortedPosition(delegate);
    }


    @Override
    public void removeItemAt(final int position) {
        // Read first, because after removal this position holds the next item.
        final BaseRecyclerAdapter item = getItemAt(position); // caching the item
        super.removeItemAt(position);

        if(item instanceof TaskItemDelegate) {
            removeEmptyGroup((TaskItemDelegate)item);
        }
    }


    @Override
    public void addItemAt(final int position, final BaseRecyclerAdapter item, final boolean refresh) {
        if(item instanceof TaskItemDelegate) {
            final int auxPos = insertIntoGroup((TaskItemDelegate)item, refresh);

            // A freshly created header overrides the requested position. The task goes directly
            // under it.
            if(auxPos != -1) {
                super.addItemAt(auxPos, item, refresh);
                return;
            }
        }

        super.addItemAt(position, item, refresh);
    }


    @Override
    protected void bindSpecialItem(final BaseRecyclerAdapter.BaseViewHolder vh, final int position, final BaseRecyclerAdapter item) {
        super.bindSpecialItem(vh, position, item);

        if(item.getLayoutResId() == R.layout.task_item_layout) {
            final TaskItemDelegate taskItem = (TaskItemDelegate)item;
            final TaskItemDelegate.TaskItemViewHolder taskIemViewHolder = (TaskItemDelegate.TaskItemViewHolder)vh;

            taskItem.setClickListener(taskIemViewHolder, itemClickListener);
            taskItem.setLongClickListener(taskIemViewHolder, itemLongClickListener);
            taskItem.setOptionsClickListener(taskIemViewHolder, optionsClickListener);
            taskItem.setFavoriteClickListener(taskIemViewHolder, favoriteClickListener);
        }
    }


    /**
     *
     * Sets the item long click listener.
     *
     */
    public void setItemLongClickListener(final OnItemLongClickListener<TaskItemDelegate> listener) {
        this.itemLongClickListener = listener;
    }


    /**
     *
     * Sets the selection mode.
     *
     * @param enabled A flag which indicates whether or not the selection mode is enabled.
     *
     */
    public void setSelectionMode(final boolean enabled) {
        style.setEnabled(!enabled);
        // Only regular rows are redrawn. A leading action and a trailing binder are left alone.
        refreshRegularItems();
    }

    @Override
    public ItemStyle getItemStyle() {
        return this.style;
    }

    /**
     *
     * Sets the flag which indicates whether or not the tasks added to this adapter
     * should be placed into groups with headers.
     *
     */
    public void setSortEnabled(final boolean enabled) {
        // Affects only later inserts and removals. Items already in the list are not regrouped or
        // stripped of headers.
        this.sortEnabled = enabled;
    }


    @Override
    public void clearAll() {
        // The header map is cleared along with the list, so no header is reported for a group that
        // is gone.
        super.clearAll();
        pendingItems.clear();
    }

    @Override
    public void removeItemAt(final int position, final BaseRecyclerAdapter item, final boolean refresh) {
        if(item instanceof TaskItemDelegate && position != -1) {
            // Same grouping rule as removeItemAt(int). The group header goes once its group is
            // empty. An absent item (-1) leaves the list as it is.
            super.removeItemAt(position, item, refresh);
            removeEmptyGroup((TaskItemDelegate)item);
            return;
        }

        super.removeItemAt(position, item, refresh);
    }


    public void setItemClickListener(final OnItemClickListener<TaskItemDelegate> listener) {
        this.itemClickListener = listener;
    }


    public void setOptionsClickListener(final OnItemClickListener<TaskItemDelegate> listener) {
        this.optionsClickListener = listener;
    }


    public void setFavoriteClickListener(final OnItemClickListener<TaskItemDelegate> listener) {
        this.favoriteClickListener = listener;
    }

}
