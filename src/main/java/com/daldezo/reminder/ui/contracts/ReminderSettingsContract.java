/*
 * Splits the settings screen into a view and a presenter. The view shows categories as TaskCounts,
 * titles, pickers, and loading and error states, and toggles saving. The presenter receives
 * lifecycle calls, filter, option and position changes, and back, header, search and action button
 * clicks.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.Context;
import android.content.Intent;

import com.daldezo.reminder.adapter.item.NavigationItemAdapter;
import com.daldezo.reminder.model.TaskCounts;

/**
 * A contract interface describing and hiding away the implementation details
 * of the settings screen
 */
public interface ReminderSettingsContract
{
    
    interface SettingsView
    {
        
        Context getContext();
        
        void launchActivity(final Intent intent);
        
        void showCategory(final TaskCounts category);
        
        void hideSelectionBar(final boolean visible);
        
        /**
         * This is a general boolean switch, while enableSave and disableSave control saving as a
         * separate pair of calls.
         */
        void setEnabled(final boolean enabled);
        
        void setExpanded(final boolean expanded);
        
        void setColor(final int color);
        
        void setChecked(final boolean checked);
        
        void showSettingTitle(final String title);
        
        void showTimePicker();
        
        void showDatePicker();
        
        void showLoading();
        
        void hideLoading();
        
        void clearFields();
        
        void finishView();
        
        void enableSave();
        
        void disableSave();
        
        void refresh();
        
        void showError();
        
    }
    
    interface SettingsPresenter
    {
        
        /**
         * The order in which these methods are declared has no effect; callers decide when each
         * one runs.
         */
        void onStart();
    
        void onCreate();
    
        void onResume();
    
        void onPause();
    
        void onStop();
    
        /**
         * Receives the NavigationItemAdapter that was chosen as the new filter.
         */
        void onFilterChanged(final NavigationItemAdapter navigationItem);
    
        void onOptionChanged(final int optionId);
        
        void onPositionChanged(final int position);
        
        void onBackPressed();
        
        void onDrawerHeaderClicked();
        
        void onSearchButtonClicked();
        
        void onActionButtonClicked();
        
    }
    
}
