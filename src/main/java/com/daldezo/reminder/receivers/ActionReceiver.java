/*
 * Carries out a user's mark-done, mark-undone, postpone or delete action on the ReminderTask
 * serialized in the intent's "data" extra. onReceive copies the intent extras into fields, creates
 * a Handler, calls goAsync and runs the action on a new thread. It calls finish only after the
 * action returns. Actions persist the task through ReminderRepository, cancel or create its alarm
 * through AlarmManagingService, post an ItemEvent on EventBus and request a widget update. The
 * ongoing tracking notification is rebuilt when settings enable it. Toasts go through the Handler
 * because the work runs off the thread that created it.
 */
package com.daldezo.reminder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.daldezo.reminder.R;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.NotificationHelper;
import com.daldezo.reminder.util.TimeSpanCodec;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.ui.activities.SnoozeLengthPickerDialogWrapperActivity;
import com.daldezo.reminder.widget.ReminderBaseAppWidgetProvider;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * A common receiver that gets triggered each time the specific
 * task-management-related action has been invoked by the user.
 *
 */
public class ActionReceiver extends BroadcastReceiver {


    /**
     * Bit 1 has two uses. In markAsDone it suppresses advancing a repeating task; in postpone it
     * allows the snooze-length picker.
     */
    private int flags;
    /**
     * 0 means "use the snooze length from settings".
     */
    private int snoozeLength;
    private boolean sendEvent;
    
    /**
     * Created in onReceive on the receiving thread, which must happen before any showToast call.
     */
    private Handler handler;
    

    //
    // Auxiliary methods block
    //
    
    // refreshing the ongoing reminders notifications:
    private void refreshAlarms(final Context context) {
        // The fixed id means each refresh replaces the previous tracking notification instead of
        // adding another.
        NotificationHelper.showNotification(context,
                                            1000000000,
                                            NotificationHelper.buildTrackingNotification(context,
                                                                                         ReminderRepository.create().getStatistics(context)));
    }
    
    // marking the given reminder task as done:
    private void markAsDone(final Context context,
                            final ReminderTask task) {
        NotificationHelper.cancelNotification(context, task.getTaskId()); // first, dismissing the notification
    
        final ReminderSettings settings = TaskDatabase.getInstance(context).loadSettings();
        
        // A repeating task is advanced rather than completed only when the done-button behavior is
        // 1 and isReportDue is false for its next repeat time; every other case completes it.
        if(task.isRepeating()) {
            if((settings.getDoneButtonBehavior() == 1) && !task.isReportDue(task.getNextRepeatTime(context))) {
                if((flags & 1) != 1) { // moving the task to its next repetition, unless the flag is set
                    // The next alert is the current alert time T plus the policy's delay D, so it
                    // is T + D, not counted from now. When flag bit 1 is set, the task is left
                    // unchanged even though its notification was cancelled.
                    final long creationTime = task.getAlertTime();
                    rescheduleTask(context, task, settings, (creationTime + ReminderTask.getNextAlertDelay(context, task.getRepetitionPolicy())));
                }
            } else {
                completeTask(context, task, settings);
            }
        } else {
                completeTask(context, task, settings); // ...if not repeating, then we should mark it as done
        }
        
        // ...let's update the tracker and notify the user about the success of the operation
        ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
        
        // Every branch, including the one that skips rescheduling, ends with the widget update and
        // this toast.
        showToast(context, (context.getString(R.string.toast_message_marked_as_done) + "."));
    }
    
    // marking the reminder task as complete (or done):
    private void completeTask(final Context context,
                              final ReminderTask task,
                              final ReminderSettings settings) {
        // The alarm is cancelled before the task is stored as done, so it cannot fire for a
        // completed or deleted task.
        AlarmManagingService.handleTaskAlarmAction(context, "delete", task);
        
        task.setEditTime(System.currentTimeMillis());
        task.setReported(true);
        task.setDone(true);
        task.setSynced(false);
        
        // The setting decides whether a completed task is removed from storage or kept with done
        // set.
        if(settings.isDeleteDoneTasksEnabled()) {
            ReminderRepository.create().deleteTask(context, task);
        } else {
            ReminderRepository.create().updateTask(context, task);
        }
    
        task.setEditTime(System.currentTimeMillis());
        task.setReported(true);
        task.setDone(true);
        task.setSynced(false);
        
        if (settings.isTrackingNotificationEnabled()) {
            refreshAlarms(context);
        }
    
        // Whether the task was deleted or kept, listeners receive it in the deleted group.
        EventBus.getDefault().post(ItemEvent.create(new ReminderGroups().addDeleted(task), this));
    }
    
    // rescheduling the given reminder task:
    private void rescheduleTask(final Context context,
                                final ReminderTask task,
                                final ReminderSettings settings,
                                final long delay) {
        // Both callers pass an absolute epoch time in delay, not a duration.
        AlarmManagingService.handleTaskAlarmAction(context, "delete", task); // first, cancelling the existing alarm
        
        task.setReported(false);
        task.setDone(false);
        task.setSynced(false);
        task.setAlertTimeAndCategory(context, delay);
        task.setEditTime(System.currentTimeMillis());
        
        // The task is saved before the new alarm is created, so the alarm is built from the
        // updated alert time.
        ReminderRepository.create().updateTask(context, task);
        
        if(settings.isTrackingNotificationEnabled()) {
            refreshAlarms(context);
        }
    
        AlarmManagingService.handleTaskAlarmAction(context, "create", task); // after rescheduling it
    
        // ...let's update the tracker and notify the user about the success of the operation
        
        EventBus.getDefault().post(ItemEvent.create(new ReminderGroups().addPending(task), this));
        ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
    }
    
    // showing a toast message
    private void showToast(final Context context,
                           final String text) {
        // showToast is called from the worker thread, so the toast is posted to the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtils.showToast(context, text);
            }
        }) ;
    }
    
    // marking the given reminder task as undone:
    private void markAsUndone(final Context context,
                              final ReminderTask task) {
        // The task moves to its next repeat time. If that time has already passed (next repeat
        // 08:00, now 09:00), it is stored as reported and gets no alarm; otherwise it is stored
        // unreported and rescheduled.
        task.setAlertTimeAndCategory(context, task.getNextRepeatTime(context));
        
        final boolean endTimeReached = task.getAlertTime() < System.currentTimeMillis();
        final ReminderSettings settings = TaskDatabase.getInstance(context).loadSettings();
        
        task.setEditTime(System.currentTimeMillis());
        ReminderRepository.create().updateTask(context, task.setReported(endTimeReached)
                                                   .setDone(false)
                                                   .setSynced(false));
    
        if(settings.isTrackingNotificationEnabled()) {
            refreshAlarms(context);
        }
        
        if(!endTimeReached) { // rescheduling only if the alert time hasn't passed yet
            AlarmManagingService.handleTaskAlarmAction(context, "create", task);
        }
    
        EventBus.getDefault().post(ItemEvent.create(new ReminderGroups().addDeleted(task), this));
        ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
    
        showToast(context, (context.getString(R.string.toast_message_marked_as_undone) + "."));
    }
    
    // postponing the given reminder task:
    private void postpone(final Context context,
                          final ReminderTask task) {
        NotificationHelper.cancelNotification(context, task.getTaskId());
    
        final ReminderSettings settings = TaskDatabase.getInstance(context).loadSettings();
    
        // The picker opens only when the setting is on and flag bit 1 is set; otherwise the task
        // is snoozed directly.
        if(settings.isSnoozeLengthPickerEnabled() && ((flags & 1) == 1)) { // displaying the postpone options dialog
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); // closing the possibly opened system windows (.e.g, status bar)
            context.startActivity(SnoozeLengthPickerDialogWrapperActivity.createIntent(context, task));
        } else { // postponing the task by the given amount of time
            // A nonzero snooze_length extra overrides the configured snooze length.
            final int mode = (snoozeLength != 0) ? snoozeLength : settings.getSnoozeLength();
            final long delay = TimeSpanCodec.unpack(mode).getMillis();
            
            final CalendarTime calendarTime = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
            // The base time keeps the current minute and millisecond with seconds zeroed: at
            // 10:15:42.350 it becomes 10:15:00.350, and the delay is added to that.
            calendarTime.setSecond(0);
            calendarTime.setMillisecond((int) (System.currentTimeMillis() % 1000)); // obtaining the milliseconds of the current second
    
            final long newAlertTime = calendarTime.toEpochMillis(context) + delay;
            
            // When the new alert time lands past the report-until time, that limit moves to one
            // second after the new alert time, so the postponed alert still falls before it.
            if(task.hasReportUntilTime() && task.isReportDue(newAlertTime)) {
                task.setReportUntilTime(newAlertTime + 1000);
            }
    
            rescheduleTask(context, task, settings, newAlertTime);
    
            // The toast title comes from the same packed value that set the delay.
            showToast(context, (context.getString(R.string.toast_message_postponed_by) + " " + ReminderSettings.getRepeatModeTitle(context, mode) + "."));
        }
    }
    
    // deleting the given reminder task:
    private void deleteTask(final Context context,
                            final ReminderTask task) {
        // The notification and alarm are removed before the row is deleted, so neither outlives
        // the task.
        NotificationHelper.cancelNotification(context, task.getTaskId()); // first, dismissing the notification
        AlarmManagingService.handleTaskAlarmAction(context, "delete", task);
            
        final ReminderSettings settings = TaskDatabase.getInstance(context).loadSettings();
        
        ReminderRepository.create().deleteTask(context, task); // delete from the database
    
        // refreshing the ongoing reminders notifications for the tasks of category 3:
        if((settings.isTrackingNotificationEnabled()) && (task.getCategory() == 3)) {
            refreshAlarms(context);
        }
    
        EventBus.getDefault().post(ItemEvent.create(new ReminderGroups().addShared(task), this));
    
        ReminderBaseAppWidgetProvider.requestPartialUpdate(context);
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null context or intent is ignored, and goAsync is never called in that case.
        if(context != null && intent != null) {
            // Missing extras default to 0 or false; a snooze_length of 0 later falls back to
            // settings.
            this.flags = intent.getIntExtra("flags", 0);
            this.snoozeLength = intent.getIntExtra("snooze_length", 0);
            this.sendEvent = intent.getBooleanExtra("send_event", false);
        
            // A Handler created without arguments binds to the current thread's Looper, which is
            // the main thread for a broadcast receiver.
            this.handler = new Handler();
        
            // goAsync keeps the broadcast alive beyond onReceive until finish is called on the
            // worker thread.
            final PendingResult pendingResult = goAsync(); // avoiding the costly operations on the main thread
    
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Actions are compared case-insensitively. An unknown action does nothing but
                    // still reaches finish.
                    if (intent.getAction().equalsIgnoreCase("mark_as_done")) {
                        markAsDone(context, (ReminderTask) intent.getSerializableExtra("data"));
                    } else if (intent.getAction().equalsIgnoreCase("mark_as_undone")) {
                        markAsUndone(context, (ReminderTask) intent.getSerializableExtra("data"));
                    } else if (intent.getAction().equalsIgnoreCase("postpone")) {
                        postpone(context, (ReminderTask) intent.getSerializableExtra("data"));
                    } else if (intent.getAction().equalsIgnoreCase("delete")) {
                        deleteTask(context, (ReminderTask) intent.getSerializableExtra("data"));
                    }
    
                    // Runs after every branch so the broadcast is always released once the work is
                    // done.
                    pendingResult.finish();
                }
            }).start();
        }
    }
    
}
