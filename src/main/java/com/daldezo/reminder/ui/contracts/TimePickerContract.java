package com.daldezo.reminder.ui.contracts;

import android.content.Context;

import com.daldezo.reminder.model.ReminderTask;

/**
 * <p>
 * Contract interface describing the underlying features
 * and operations of the TimePicker widget
 * </p>
 */
public interface TimePickerContract
{
    
    /**
     * Picker view. getReminder gives the reminder whose time is being chosen.
     */
    interface TimePickerView
    {
    
        ReminderTask getReminder();
        
        Context getContext();
        
        void showLoading();
    
        void resetPicker();
    
        void hideLoading();
    
    }
    
    interface TimePickerPresenter
    {
    
        /**
         * onConfirm takes no value, so the presenter has to keep the value from the last onTimeSet
         * call until confirmation.
         */
        void onConfirm();
    
        void onTimeSet(final int time);
    
    }
    
}
