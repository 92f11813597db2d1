package com.daldezo.reminder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.events.CodeEvent;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.util.NotificationHelper;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.ui.activities.AlarmActivity;
import com.daldezo.reminder.widget.ReminderBaseAppWidgetProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * A common receiver that gets triggered by the system whenever a specific AlarmManager alarm has been triggered.
 *
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    //
    // Auxiliary methods block
    //
    
    private void handleAlarm(final Context context,
                             final Intent intent) {
        final ReminderSettings settings = TaskDatabase.getInstance(context).loadSettings(); // loading the settings each time, as it may be changed
        // A missing "task_id" extra looks up id -1. The check below then returns early on a null
        // task.
        final ReminderTask task = TaskDatabase.getInstance(context).loadTask(intent.getIntExtra("task_id", -1)); // loading the task from the database by its id
    
        if(settings == null || task == null || task.isReported() || task.isDone()) { // skipping, if the task has already been "reported" or "done"
            return;
        }
    
        final boolean isInQuietHours = task.isInQuietHours(context);
        
        // An in-advance alarm schedules the task's next alarm first, then shows its notification.
        if(intent.getBooleanExtra("is_advanced_alarm", false)) { // if it's an advanced alarm (in-advance-reminder)
            AlarmManagingService.handleTaskAlarmAction(context, "create", task);
            
            if(!isInQuietHours) { // showing the notification only if we're not in quiet hours
                NotificationHelper.showNotification(context,
                                                    task.getTaskId(),
                                                    NotificationHelper.buildAdvancedReminderNotification(context,
                                                        task.getInAdvanceLabel(context),
                                                        task,
                                                        settings));
            }
        } else { // if it's a normal alarm

            // With repetition policy 1 the task is only marked reported and gets no new alarm.
            // Every other policy is moved to its next repeat and rescheduled.
            if(task.getRepetitionPolicy() == 1) {
                task.setReported(true);
                task.setSynced(false);
                task.setEditTime(System.currentTimeMillis());
                task.setLocalId(System.currentTimeMillis());
                
                task.setAlertTimeAndCategory(context, task.getAlertTime()); // updating the category of the task
    
                ReminderRepository.create().updateTask(context, task); // just updating the task in the database
            } else {
                // isDueNow is read before any field changes. When it is true the local id is kept,
                // otherwise it is replaced with the current time.
                final boolean isRecord = task.isDueNow();
    
                task.setReported(false);
                task.setSynced(false);
                task.setEditTime(System.currentTimeMillis());
                task.setLocalId(isRecord ? task.getLocalId() : System.currentTimeMillis());
                
                final long nextAlertTime = task.getNextRepeatTime(context); // next repeat time
                final boolean endTimeExceeded = task.isReportDue(nextAlertTime);
    
                task.setAlertTimeAndCategory(context, (endTimeExceeded ? task.getLocalId() : nextAlertTime));
                
                ReminderRepository.create().updateTask(context, task); // updating the task in the database
        
                AlarmManagingService.handleTaskAlarmAction(context, "create", task); // after updating the task, rescheduling it
            }
            
            // This check runs after the update, so it sees the new alert time.
            if(!task.isDueNow()) { // performing additional operations only if the task isn't due now
                if(!isInQuietHours && !settings.isInAlarmWindow(context)) { // displaying the notification only outside of the quiet hours and the alarm window
                    if(task.getReportMode() == 1) { // if it's just a notification
                        NotificationHelper.showNotification(context, task.getTaskId(), NotificationHelper.buildAlertNotification(context, task, settings));
                    } else if(task.getReportMode() == 2) {
                        // Report mode 2 launches AlarmActivity instead of a notification. Any
                        // other mode shows neither.
                        AlarmActivity.launch(context, task);
                    }
                }
    
                // refreshing the ongoing reminders notifications for the tasks not of category 3:
                if(settings.isTrackingNotificationEnabled() && (task.getCategory() != 3)) {
                    NotificationHelper.showNotification(context,
                                                        1000000000,
                                                        NotificationHelper.buildTrackingNotification(context,
                                                                                                     ReminderRepository.create().getStatistics(context)));
                }
            }
    
            // The event is posted whether or not anything was shown to the user.
            EventBus.getDefault().post(ItemEvent.create(new ReminderGroups().addPending(task), this));
    
            ReminderBaseAppWidgetProvider.requestPartialUpdate(context); // requesting the App Widget update
        }
    }
    
    private void handleAction(final Context context,
                              final Intent intent) {
        final ReminderSettings settings = TaskDatabase.getInstance(context).loadSettings();
        // Action 1 refreshes the tracker only when the full-screen setting is on. A missing extra
        // (-1) or any other value does nothing.
        final int action = intent.getIntExtra("action", -1);
        
        if(action == 1) {
            if(settings.isTrackingNotificationEnabled()) {
                NotificationHelper.showNotification(context,
                                                    1000000000,
                                                    NotificationHelper.buildTrackingNotification(context,
                                                                                                 ReminderRepository.create().getStatistics(context)));
                AlarmManagingService.updateTaskTracker(context);
                EventBus.getDefault().post(CodeEvent.withCode1(this));
                ReminderBaseAppWidgetProvider.broadcastUpdate(context, true);
            }
        } else if(action == 2) { // "undone tasks" notifier alarm has fired, thus we should notify about the undone tasks
            AlarmManagingService.notifyAboutUndoneTasksIfNecessary(context);
        }
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmBroadcastReceiver");
        
        wl.acquire();
    
        // alarm_type 0 routes to handleAction and 1 to handleAlarm. Any other value, including a
        // missing extra, just finishes the broadcast.
        final int alarmType = intent.getIntExtra("alarm_type", -1);
    
        final PendingResult pendingResult = goAsync(); // avoiding the costly operations on the main thread
    
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(alarmType == 0) {
                    handleAction(context, intent);
                } else if(alarmType == 1) {
                    handleAlarm(context, intent);
                }
    
                pendingResult.finish();
                wl.release();
            }
        }).start();
    }
    
}
