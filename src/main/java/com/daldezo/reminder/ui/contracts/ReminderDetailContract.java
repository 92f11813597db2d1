/*
 * Pairs a paged calendar detail view with a presenter that is driven by lifecycle, menu and
 * navigation calls. The view reports its current position and builds a CalendarPageFragment for
 * any index, while the presenter receives previous, next and today clicks.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.Context;
import android.content.Intent;

import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.ui.fragments.CalendarPageFragment;

/**
 * A contract interface describing and hiding away
 * the Reminder's details screen implementation details
 */
public interface ReminderDetailContract
{
    
    interface DetailView
    {
        
        int getCurrentPosition();
        
        Context getContext();
        
        void showReminder(final CalendarTime reminder);
        
        void showReminderWithFlag(final CalendarTime reminder, final boolean flag);
        
        CalendarPageFragment createFragment(final int index);
        
        void removeReminder(final CalendarTime reminder);
        
        void setItemChecked(final int position, final boolean checked);
        
        void launchActivity(final Intent intent);
        
    }
    
    interface DetailPresenter
    {
        /**
         * These lifecycle calls are plain methods, so the host has to forward each one at the
         * matching moment itself.
         */
        void onStart();
    
        void onStop();
    
        void onSaveState();
    
        void onDestroy();
    
        /**
         * Takes an int menu item id, the same form that Android's MenuItem.getItemId returns.
         */
        void onOptionSelected(final int menuItemId);
    
        void onDetach();
    
        void onPreviousClicked();
    
        void onNextClicked();
    
        void onTodayClicked();
    }
    
}
