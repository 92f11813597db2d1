/*
 * Describes the reminder list as a view and an item listener. The view loads, clears, refreshes
 * and fills groups, and reports the selected reminder and whether it is in edit mode. The listener
 * handles group selection and the select, complete, delete and share actions on a single reminder.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.Context;
import android.content.Intent;

import com.daldezo.model.Item;
import com.daldezo.reminder.model.ReminderTask;

import java.util.ArrayList;

/**
 * A contract interface, describing the underlying The Reminder Application's
 * Reminder List
 */
public interface ReminderListContract
{
    
    interface ReminderListView
    {
        Context getContext();
        
        void startIntent(final Intent intent);
        
        void showLoading();
        
        void hideLoading();
        
        void clearList();
        
        void notifyDataChanged();
        
        void showEmptyView();
        
        /**
         * Groups are Item values from the com.daldezo.model package, unlike the reminders, which
         * are ReminderTask values from com.daldezo.reminder.model.
         */
        void showGroups(final ArrayList<Item> groups);
        
        ReminderTask getSelectedReminder();
        
        boolean isEditMode();
    }
    
    interface ItemListener
    {
        void onGroupSelected(final Item group);
    
        void onReminderSelected(final ReminderTask reminder);
    
        void onReminderCompleted(final ReminderTask reminder);
    
        void onReminderDeleted(final ReminderTask reminder);
    
        void onReminderShared(final ReminderTask reminder);
    }
    
}
