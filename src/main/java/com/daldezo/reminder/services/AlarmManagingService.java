/*
 * Schedules and cancels AlarmManager alarms that broadcast to AlarmBroadcastReceiver. Callers
 * either use the public static helpers directly or start this IntentService with an action string,
 * which onHandleIntent routes to the same helpers on its worker thread. Task alarms carry
 * alarm_type 1 and use the task id as request code, so each task owns one alarm slot. Two service
 * alarms carry alarm_type 0: action 1 is the daily tracker with request code 1000000000, and
 * action 2 is the undone-task notifier with request code 1000000001. With FLAG_UPDATE_CURRENT, and
 * since PendingIntent matching ignores extras, scheduling again replaces the alarm in the same
 * slot.
 */
package com.daldezo.reminder.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.events.CodeEvent;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.receivers.AlarmBroadcastReceiver;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmManagingService extends IntentService {

    /**
     * Action strings the service accepts. onHandleIntent compares them case-insensitively, but
     * actionFilter first requires an exact string match, so callers must pass these exact values.
     */
    private static final String RECREATE_ALL_ALARMS_ACTION = "recreate_all_alarms";
    private static final String CANCEL_ALARMS_ACTION = "cancel_alarms";
    private static final String UPDATE_TASK_TRACKER_ACTION = "update_task_tracker";
    private static final String CREATE_ACTION = "create";
    private static final String DELETE_ACTION = "delete";
    private static final String START_UNDONE_TASKS_NOTIFIER_ACTION = "start_undone_tasks_notifier";
    private static final String STOP_UNDONE_TASKS_NOTIFIER_ACTION = "stop_undone_tasks_notifier";
    private static final String NOTIFY_ABOUT_THE_UNDONE_TASKS_IF_NECESSARY_ACTION = "notify_about_the_undone_tasks_if_necessary";
    private static final String ADJUST_THE_TIME_ACTION = "adjust_the_time";


    /**
     * Built once in the constructor with all nine actions. onHandleIntent drops any intent whose
     * action is not listed here.
     */
    private IntentFilter actionFilter;


    public AlarmManagingService() {
        super("AlarmManagingService");
        actionFilter = new IntentFilter();
        actionFilter.addAction(RECREATE_ALL_ALARMS_ACTION);
        actionFilter.addAction(CANCEL_ALARMS_ACTION);
        actionFilter.addAction(UPDATE_TASK_TRACKER_ACTION);
        actionFilter.addAction(CREATE_ACTION);
        actionFilter.addAction(DELETE_ACTION);
        actionFilter.addAction(START_UNDONE_TASKS_NOTIFIER_ACTION);
        actionFilter.addAction(STOP_UNDONE_TASKS_NOTIFIER_ACTION);
        actionFilter.addAction(NOTIFY_ABOUT_THE_UNDONE_TASKS_IF_NECESSARY_ACTION);
        actionFilter.addAction(ADJUST_THE_TIME_ACTION);
    }

    /**
     * Set an Alarm to trigger at the given milliseconds
     * @param manager             - the AlarmManager to be used
     * @param triggerTime         - the time to trigger the alarm at.
     * @param pendingIntent       - the PendingIntent to be fired once the alarm has ben triggered.
     */
    public static void setAlarm(AlarmManager manager, long triggerTime, PendingIntent pendingIntent) {
        // A null manager makes the call a silent no-op. Times are wall-clock epoch milliseconds
        // under RTC_WAKEUP, which wakes the device. On API 23 and up, setExactAndAllowWhileIdle
        // also lets the alarm fire in Doze. On 19 to 22, setExact keeps it exact, and older
        // versions use set, which is exact there.
        if(manager != null) {
            // API version 23 or higher:
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
            // API version 19 or higher:
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
        }
    }

    public static void startUndoneTasksNotifier(Context context) {
        startServiceWithAction(context, START_UNDONE_TASKS_NOTIFIER_ACTION);
    }

    /**
     * The task id is the request code, so a second call for the same task replaces its earlier
     * alarm and extras. isAdvanced reaches the receiver as is_advanced_alarm.
     */
    public static void scheduleTaskAlarm(Context context, AlarmManager manager, ReminderTask reminderTask,long triggerTime, boolean isAdvanced) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);

        intent.putExtra("alarm_type", 1);
        intent.putExtra("task_id", reminderTask.getTaskId());
        intent.putExtra("is_advanced_alarm", isAdvanced);

        AlarmManagingService.setAlarm(manager, triggerTime, PendingIntent.getBroadcast(context, reminderTask.getTaskId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }


    /**
     * Hands the work to onHandleIntent on the service's worker thread. The action must be one of
     * the constants above, or the intent is dropped.
     */
    public static void startServiceWithAction(Context context, String action) {
        Intent intent = new Intent(context, AlarmManagingService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Null tasks are ignored. CREATE schedules only when the next repeat time is in the future and
     * isReportDue is false. Otherwise it cancels any alarm already held in the task's slot. When
     * in-advance is applicable, the alarm uses getEffectiveAlertTime instead of the repeat time.
     * DELETE cancels, and any other action builds the PendingIntent and does nothing more.
     */
    public static void handleTaskAlarmAction(Context context, String action, ReminderTask reminderTask) {
        if(reminderTask != null) {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmBroadcastReceiver.class);

            intent.putExtra("alarm_type", 1);
            intent.putExtra("task_id", reminderTask.getTaskId());
            intent.putExtra("is_advanced_alarm", reminderTask.isInAdvanceApplicable());

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderTask.getTaskId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if(action.equalsIgnoreCase(AlarmManagingService.CREATE_ACTION)) {
                long alertTime = reminderTask.getNextRepeatTime(context);
                if(alertTime > System.currentTimeMillis() && !reminderTask.isReportDue(alertTime)) {
                    if (reminderTask.isInAdvanceApplicable()) {
                        AlarmManagingService.setAlarm(manager, reminderTask.getEffectiveAlertTime(), pendingIntent);
                    } else {
                        AlarmManagingService.setAlarm(manager, alertTime, pendingIntent);
                    }
                } else {
                    manager.cancel(pendingIntent);
                }
            } else if(action.equalsIgnoreCase(AlarmManagingService.DELETE_ACTION)) {
                manager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Sends a Serializable payload under the key data. onHandleIntent reads it as a ReminderTask
     * for CREATE and DELETE, and as an ArrayList for CANCEL_ALARMS.
     */
    public static void startServiceWithData(Context context, String action, Serializable data) {
        Intent intent = new Intent(context, AlarmManagingService.class);
        intent.setAction(action);
        intent.putExtra("data", data);
        context.startService(intent);
    }

    /**
     * Null or empty lists do nothing. These intents omit is_advanced_alarm, but PendingIntent
     * matching ignores extras, so each cancel still hits the alarm that scheduleTaskAlarm set for
     * that task id.
     */
    public static void cancelAlarms(Context context, ArrayList<ReminderTask> reminderTasks) {
        if(reminderTasks != null && reminderTasks.size() != 0){
            AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            for(int i=0, size=reminderTasks.size(); i<size; i++){
                // cancelling the existing alarm:
                Intent intent = new Intent(context, AlarmBroadcastReceiver.class);

                intent.putExtra("alarm_type", 1);
                intent.putExtra("task_id", reminderTasks.get(i).getTaskId());

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminderTasks.get(i).getTaskId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                manager.cancel(pendingIntent);
            }
        }
    }

    public static void stopUndoneTasksNotifier(Context context) {
        startServiceWithAction(context, STOP_UNDONE_TASKS_NOTIFIER_ACTION);
    }

    public static void requestRecreateAllAlarms(Context context) {
        startServiceWithAction(context, RECREATE_ALL_ALARMS_ACTION);
    }

    /**
     * Rebuilds the alarm of every task that is neither done nor reported. It then saves the whole
     * loaded list, done tasks included, through ReminderRepository.
     */
    public static void recreateAllAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // creating a new alarm for each of the detected task instance
        ArrayList<ReminderTask> tasks = TaskDatabase.getInstance(context).loadTasks(-1 , -1, -1);

        for(int i = 0, size = tasks.size(); i < size; i++) {
            ReminderTask reminderTask = tasks.get(i);

            if(!reminderTask.isDone() && !reminderTask.isReported()) {
                if(reminderTask.isReported() && reminderTask.isDueNow()) {
                    continue;
                }

                // triggerTime is read before setAlertTimeAndCategory below, so it uses the alert
                // time as loaded. A past alert time becomes one minute from now: an alert at 09:00
                // checked at 09:30 fires at 09:31.
                long triggerTime = (reminderTask.getAlertTime() > System.currentTimeMillis()) ? reminderTask.getAlertTime() : (System.currentTimeMillis() + 60000);
                reminderTask.setAlertTimeAndCategory(context, reminderTask.getNextRepeatTime(context));

                // The early alarm is used only when more than getInAdvanceAmount() remains. A
                // trigger 30 min away with a 10 min amount fires in 20 min as advanced. A trigger
                // 5 min away fires at the trigger time as a normal alarm.
                if(reminderTask.isInAdvanceApplicable() && (triggerTime - System.currentTimeMillis()) > reminderTask.getInAdvanceAmount()) {
                    scheduleTaskAlarm(context, alarmManager, reminderTask, triggerTime - reminderTask.getInAdvanceAmount(), true);
                } else {
                    scheduleTaskAlarm(context, alarmManager, reminderTask, triggerTime, false);
                }
            }
        }

        ReminderRepository.create().updateTasks(context, tasks);
    }

    /**
     * Sets a single alarm for the next local midnight. At 14:30 the start time is cut to 00:00:00
     * today and 86,400,000 ms are added, giving 00:00 tomorrow. The fixed request code means a
     * repeated call replaces the alarm rather than stacking a second one.
     */
    public static void updateTaskTracker(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("alarm_type", 0);
        intent.putExtra("action", 1);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000000000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        CalendarTime startingTime = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
        startingTime.setHour(0);
        startingTime.setMinute(0);
        startingTime.setSecond(0);
        long releaseTime = startingTime.toEpochMillis(context) + (1000 * 60 * 60 * 24); // adding 24 hours to the starting time to get the repeating time for tomorrow

        // scheduling the next task tracker update that will repeat every 24h
        AlarmManagingService.setAlarm(alarmManager, releaseTime, pendingIntent);
    }

    /**
     * A one-shot alarm 15 min (900,000 ms) from now. The cycle continues only because
     * notifyAboutUndoneTasksIfNecessary calls this again while the setting is enabled.
     */
    public static void scheduleUndoneTasksNotifier(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("alarm_type", 0);
        intent.putExtra("action", 2);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000000001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManagingService.setAlarm(alarmManager, System.currentTimeMillis() + (1000 * 60 * 15) /* every 15 minutes */, pendingIntent);
    }

    /**
     * Rebuilds the same receiver intent and request code 1000000001, so cancel matches the alarm
     * set by scheduleUndoneTasksNotifier.
     */
    public static void cancelUndoneTasksNotifier(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("alarm_type", 0);
        intent.putExtra("action", 2);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000000001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Does nothing unless settings exist and isUndoneTasksNotificationEnabled() is true. When it is true, the notifier is
     * rescheduled even with no tasks. When it is false, the 15-minute cycle ends here.
     */
    public static void notifyAboutUndoneTasksIfNecessary(Context context) {
        ReminderSettings reminderSettings = TaskDatabase.getInstance(context).loadSettings();
        if(reminderSettings != null && reminderSettings.isUndoneTasksNotificationEnabled()) {
            // loading all the tasks:
            ArrayList<ReminderTask> reminderTasks = TaskDatabase.getInstance(context).loadTasks(-1, -1, -1);
            if (reminderTasks != null && reminderTasks.size() > 0) {
                for (int i = 0, tasksCount = reminderTasks.size(); i < tasksCount; i++) {
                    ReminderTask reminderTask = reminderTasks.get(i);

                    // Tasks whose effective category is 2 skip both time checks below.
                    boolean isInMonth = reminderTask.getEffectiveCategory() == 2;

                    // Any other task is notified only when it is not done, its next repeat time is
                    // more than 15 min away, and now minus getLocalId() is at most 24 h. The task
                    // id serves as the notification id.
                    if (reminderTask != null && !reminderTask.isDone() && (isInMonth || ((reminderTask.getNextRepeatTime(context) - System.currentTimeMillis()) > (1000 * 60 * 15))) && (isInMonth || (System.currentTimeMillis() - reminderTask.getLocalId()) <= (1000 * 60 * 60 * 24))) {
                        NotificationHelper.showNotification(context, reminderTask.getTaskId(), NotificationHelper.buildReminderNotification(context, reminderTask, reminderSettings));
                    }
                }
            }

            AlarmManagingService.scheduleUndoneTasksNotifier(context);
        }
    }

    public static void adjustTime(Context context) {
        ReminderSettings reminderSettings = TaskDatabase.getInstance(context).loadSettings();

        // Runs only when the zone uses daylight time and the stored isInDaylightSavingTime() value differs
        // from the current daylight state. Storing the new state below makes a second call a no-op
        // until the next switch.
        if(reminderSettings != null && (reminderSettings.isInDaylightSavingTime() != AndroidUtils.isDaylightTime() && AndroidUtils.usesDaylightTime())) {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            reminderSettings.setInDaylightSavingTime(AndroidUtils.isDaylightTime());

            // adjusting and pushing the Application Alarms/Notifications
            ArrayList<ReminderTask> reminderTasks = TaskDatabase.getInstance(context).loadTasks(-1 , -1, -1);

            // Every task, done or not, is marked unsynced and has its own alert time re-applied
            // through setAlertTimeAndCategory, so all of them are saved below. Only undone,
            // unreported tasks get a new alarm.
            for(ReminderTask reminderTask : reminderTasks) {
                reminderTask.setSynced(false);
                reminderTask.setAlertTimeAndCategory(context, reminderTask.getAlertTime());

                if(!reminderTask.isDone() && !reminderTask.isReported()) {
                    if (reminderTask.isInAdvanceApplicable()) {
                        // No future check is made here. AlarmManager fires an alarm whose time has
                        // already passed right away.
                        AlarmManagingService.scheduleTaskAlarm(context, alarmManager, reminderTask, reminderTask.getEffectiveAlertTime(), true);
                    } else {
                        AlarmManagingService.scheduleTaskAlarm(context, alarmManager, reminderTask, reminderTask.getAlertTime(), false);
                    }
                }
            }

            // updating the ReminderSettings table
            TaskDatabase.getInstance(context).updateSettings(reminderSettings);

            // updating the tasks instances:
            TaskDatabase.getInstance(context).updateTasks(reminderTasks);

            // Posted as sticky, so a subscriber that registers after this runs still receives the
            // event.
            EventBus.getDefault().postSticky(CodeEvent.withCode1(AlarmManagingService.class));
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time. The final else receives
        // only CREATE_ACTION or DELETE_ACTION, the two filter entries not tested above, with the
        // task in the data extra.
        if(actionFilter.matchAction(intent.getAction())) {
            if (intent.getAction().equalsIgnoreCase(RECREATE_ALL_ALARMS_ACTION)) {
                AlarmManagingService.recreateAllAlarms(AlarmManagingService.this);
            } else if (intent.getAction().equalsIgnoreCase(CANCEL_ALARMS_ACTION)) {
                // The data extra must be an ArrayList of ReminderTask. A null extra is ignored by
                // cancelAlarms.
                AlarmManagingService.cancelAlarms(AlarmManagingService.this, (ArrayList) intent.getSerializableExtra("data"));
            } else if (intent.getAction().equalsIgnoreCase(UPDATE_TASK_TRACKER_ACTION)) {
                AlarmManagingService.updateTaskTracker(AlarmManagingService.this);
            } else if (intent.getAction().equalsIgnoreCase(START_UNDONE_TASKS_NOTIFIER_ACTION)) {
                AlarmManagingService.scheduleUndoneTasksNotifier(AlarmManagingService.this);
            } else if (intent.getAction().equalsIgnoreCase(STOP_UNDONE_TASKS_NOTIFIER_ACTION)) {
                AlarmManagingService.cancelUndoneTasksNotifier(AlarmManagingService.this);
            } else if (intent.getAction().equalsIgnoreCase(NOTIFY_ABOUT_THE_UNDONE_TASKS_IF_NECESSARY_ACTION)) {
                AlarmManagingService.notifyAboutUndoneTasksIfNecessary(AlarmManagingService.this);
            } else if (intent.getAction().equalsIgnoreCase(ADJUST_THE_TIME_ACTION)) {
                AlarmManagingService.adjustTime(AlarmManagingService.this);
            } else {
                AlarmManagingService.handleTaskAlarmAction(AlarmManagingService.this, intent.getAction(), (ReminderTask) intent.getSerializableExtra("data"));
            }
        }
    }
}
