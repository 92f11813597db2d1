/*
 * Describes the reminder list adapter from two sides. The view side reports list state, such as
 * the filter, loading, refreshing, item counts and selection. It also takes commands to set,
 * append, update, select, remove and show reminders. The listener side receives item gestures,
 * batch changes, paging and refresh requests. Single-reminder calls on both sides use
 * ReminderTask, while batch callbacks use BaseRecyclerAdapter items.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.TaskItemDelegate;
import com.daldezo.reminder.model.ReminderTask;

import java.util.ArrayList;

/**
 * A contract interface describing the implementation details of the
 * adapter that powers the Reminder List
 */
public interface ReminderAdapterContract
{
    
    interface ReminderAdapterView
    {
        String getFilter();
    
        boolean isEmpty();
    
        boolean isLoading();
    
        boolean isRefreshing();
    
        Context getContext();
    
        void setReminders(final ArrayList<ReminderTask> reminders);
        
        void setSelectionMode(final boolean enabled);
    
        int getItemCount();
    
        int getSelectedCount();
        
        /**
         * This check, like selectReminder and deselectReminder, works on one ReminderTask, while
         * getSelectedCount and clearSelection act on the whole selection.
         */
        boolean isReminderSelected(final ReminderTask reminder);
    
        void launchActivity(final Intent intent);
        
        void bindItem(final TaskItemDelegate item);
        
        void removeReminders(final ArrayList<ReminderTask> reminders);
        
        void clearSelection();
    
        void updateReminder(final ReminderTask reminder);
        
        void collapseAll();
    
        void selectReminder(final ReminderTask reminder);
        
        void removeReminder(final ReminderTask reminder);
    
        void appendReminders(final ArrayList<ReminderTask> reminders);
    
        void notifyDataSetChanged();
    
        void showEmpty();
        
        void showTitle(final String title);
    
        void scrollToTop();
        
        void showProgress();
    
        void deselectReminder(final ReminderTask reminder);
        
        void showReminder(final ReminderTask reminder);
    
        void refresh();
        
        void showContextMenu(final View view, final ReminderTask reminder);
    
        /**
         * Both sync values are plain longs, and the signature gives them no unit.
         */
        long getLastSync();
    
        long getNextSync();
    
    }
    
    interface AdapterListener
    {
        
        void onItemsSelected(final ArrayList<BaseRecyclerAdapter> items);
        
        void onRemindersChanged(final ArrayList<ReminderTask> reminders);
        
        void onItemsRemoved(final ArrayList<BaseRecyclerAdapter> items);
        
        /**
         * This method and onItemsReordered take the same parameters, a batch and a target item, so
         * only the method name tells the two events apart.
         */
        void onItemsMoved(final ArrayList<BaseRecyclerAdapter> items, final BaseRecyclerAdapter target);
        
        void onItemsReordered(final ArrayList<BaseRecyclerAdapter> items, final BaseRecyclerAdapter target);
        
        void onReminderDeleted(final ReminderTask reminder);
        
        void onReminderCompleted(final ReminderTask reminder);
        
        void onReminderArchived(final ReminderTask reminder);
        
        void onItemClick(final View view, final TaskItemDelegate item);
        
        /**
         * Together with hasSelection, this is one of only two listener methods that return a value
         * to the caller; every other one returns void.
         */
        boolean onItemLongClick(final View view, final TaskItemDelegate item);
        
        void onItemTouch(final View view, final TaskItemDelegate item);
        
        void onItemSwipe(final View view, final TaskItemDelegate item);
        
        /**
         * Takes no arguments, so any paging position has to be kept by the implementation.
         */
        void onLoadMore();
        
        void onReminderSwiped(final ReminderTask reminder);
        
        void onReminderLongClick(final ReminderTask reminder);
        
        void onReminderClick(final ReminderTask reminder);
        
        void onRefresh();
        
        boolean hasSelection();
        
        void onSelectionCleared();
    
        void onQueryChanged(final String query);
        
    }
    
}
