/*
 * Pairs a notification view with a presenter. The view shows and clears the notification and
 * banner, switches the vibrate, sound and silent flags, plays or stops sound, and reports priority
 * and the alarm and snooze times. The presenter receives lifecycle, dismiss, cancel, search and
 * sync calls.
 */
package com.daldezo.reminder.ui.contracts;

import android.content.Context;
import android.content.Intent;

/**
 * A contract interface describing and hiding away the implementation details
 * of the custom reminder notification system
 */
public interface ReminderNotificationContract
{
    
    interface NotificationView
    {
        void showNotification();
        
        void setNotificationId(final int id);
        
        void showBanner();
        
        Context getContext();
        
        void launchActivity(final Intent intent);
        
        void cancelNotification();
        
        void setVibrate(final boolean vibrate);
        
        int getPriority();
        
        void clearNotification();
        
        /**
         * Silent and sound are set through separate flags, so an implementation decides what
         * happens when both are true.
         */
        void setSilent(final boolean silent);
        
        void setSound(final boolean sound);
        
        void playSound();
        
        void stopSound();
    
        long getAlarmTime();
        
        long getSnoozeTime();
        
    }
    
    interface NotificationPresenter
    {
        
        void onCreate();
    
        void onStart();
        
        void onResume();
    
        void onPause();
    
        void onStop();
    
        void onDismissRequested();
    
        void onCancelRequested();
    
        void onSearchClicked();
    
        void onSyncRequested();
    
    }
    
}
