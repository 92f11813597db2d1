/*
 * Describes an options dialog as a view and a presenter. The view shows or dismisses the dialog,
 * reports and sets the selected option and the option count, toggles checked, enabled, expanded
 * and locked state, and exposes start and end times. The presenter receives lifecycle, option,
 * name, dismiss and hide calls.
 */
package com.daldezo.reminder.ui.contracts;

/**
 * The contract interface, describing the Reminder Options and its underlying operations
 */
public interface ReminderOptionsContract
{
    
    interface OptionsView
    {
        void showLoading();
        
        void dismissDialog();
        
        void hideLoading();
    
        int getOptionCount();
        
        void showDialog();
        
        int getSelectedOption();
        
        /**
         * The signature accepts any int, so a caller has to keep the option within the range the
         * view expects.
         */
        void setSelectedOption(final int option);
        
        void hideSelectionBar(final boolean visible);
        
        void setChecked(final boolean checked);
        
        void setEnabled(final boolean enabled);
        
        void setExpanded(final boolean expanded);
        
        void setLocked(final boolean locked);
        
        boolean isEnabled();
        
        long getEndTime();
    
        long getStartTime();
        
    }
    
    interface OptionsPresenter
    {
        
        void onStart();
    
        void onStop();
    
        void onOptionSelected(final int optionId);
    
        void onNameChanged(final String name);
    
        void onDestroy();
        
        void onViewAttached();
        
        void onDismissRequested();
        
        void onHideRequested();
        
    }
    
}
