/*
 * Rebuilds the app's scheduled state when the receiver fires, without checking the intent's
 * action. If settings load, a worker thread recreates every task alarm. It then reposts the
 * tracking notification and updates the tracker when that is enabled, and schedules the
 * undone-tasks notifier when that is enabled. goAsync keeps the broadcast alive until the thread
 * calls finish.
 */
package com.daldezo.reminder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.util.NotificationHelper;
import com.daldezo.reminder.services.AlarmManagingService;

public class BootReceiver extends BroadcastReceiver {


    //
    // Auxiliary methods block
    //
    
    private void rescheduleAll(final Context context,
                               final ReminderSettings settings) {
        // goAsync must be called while onReceive is still running, which is why it comes before
        // the thread starts.
        final PendingResult pendingResult = goAsync(); // avoiding the costly operations on the main thread
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Alarms are recreated first, so the statistics for the tracking notification are
                // read after rescheduling.
                AlarmManagingService.recreateAllAlarms(context);
    
                if(settings.isTrackingNotificationEnabled()) {
                    // Uses the same fixed notification id as the other receivers, so it replaces
                    // any existing tracking notification.
                    NotificationHelper.showNotification(context,
                                                        1000000000,
                                                        NotificationHelper.buildTrackingNotification(context,
                                                                                                     ReminderRepository.create().getStatistics(context)));
                    AlarmManagingService.updateTaskTracker(context);
                }
    
                if(settings.isUndoneTasksNotificationEnabled()) {
                    AlarmManagingService.scheduleUndoneTasksNotifier(context);
                }
                
                pendingResult.finish();
            }
        }).start();
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Null settings mean nothing is rescheduled.
        final ReminderSettings settings = TaskDatabase.getInstance(context).loadSettings();
        
        if(settings != null) {
            rescheduleAll(context, settings); // recreating all the alarms
        }
    }
    
}
