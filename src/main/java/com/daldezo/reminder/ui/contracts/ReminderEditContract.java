/*
 * Pairs an edit view with a presenter that reacts to save clicks and changed day items. The view
 * renders CalendarTime and CalendarDayAdapter values and answers queries about validity, its
 * context, the current reminder and the item that matches a CalendarTime.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.Context;
import android.content.Intent;

import com.daldezo.reminder.adapter.item.CalendarDayAdapter;
import com.daldezo.reminder.model.CalendarTime;

import java.util.ArrayList;

/**
 * A contract interface describing the underlying Editable The Reminder Application's
 * components
 */
public interface ReminderEditContract
{
    
    interface EditView
    {
        void showTitle(final String title);
        
        boolean isValid();
        
        Context getContext();
        
        CalendarTime getReminder();
        
        void showDate(final CalendarTime reminder);
        
        void launchActivity(final Intent intent);
        
        void showItem(final CalendarDayAdapter reminder);
        
        void showItems(final ArrayList<CalendarDayAdapter> reminders);
        
        /**
         * Maps a CalendarTime to its CalendarDayAdapter; the implementation decides what it
         * returns when nothing matches.
         */
        CalendarDayAdapter findItem(final CalendarTime reminder);
    }
    
    interface EditPresenter
    {
        void onSaveClicked();
        
        void onItemChanged(final CalendarDayAdapter reminder);
    }
    
}
