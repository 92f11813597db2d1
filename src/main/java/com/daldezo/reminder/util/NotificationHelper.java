/*
 * Builds and posts the app's status-bar notifications: task reminders with mark-as-done and
 * postpone actions, and an ongoing tracking notification showing today's task count. The public
 * builders go through buildNotification or buildTrackingNotification. On API 26 and later, these
 * create a channel first, because sound, lights and vibration then come from the channel. On older
 * versions they use NotificationCompat and set those values on each notification from
 * ReminderSettings. The built Notification is then posted with showNotification under an id. Every
 * public method is static synchronized, so calls run one at a time under the class lock.
 */
package com.daldezo.reminder.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;
import com.daldezo.reminder.receivers.ActionReceiver;
import com.daldezo.reminder.ui.activities.SettingsActivity;
import com.daldezo.reminder.ui.activities.SnoozeLengthPickerDialogWrapperActivity;
import com.daldezo.reminder.ui.activities.SplashActivity;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;

/*
    A helper class for managing the status-bar notifications.
 */


public class NotificationHelper
{
    
    
    /*
    Common
     */
    public synchronized static Notification buildReminderNotification(Context context, final ReminderTask reminderTask, final ReminderSettings settings)
    {
        // Plain reminders use the app name as the title and allow neither vibration nor sound,
        // which on API 26 selects the "general_quiet" channel.
        return buildNotification(context, reminderTask, context.getString(R.string.app_name), settings, false, false);
    }
    
    
    public synchronized static Notification buildNotification(Context context, final ReminderTask targetReminder, final String notificationTitle, final ReminderSettings dataManager, boolean allowVibrations, boolean allowSound)
    {
        if(AndroidUtils.isOreoOrLater())
        {
            return buildNotificationApi26(context, targetReminder, notificationTitle, dataManager, allowVibrations, allowSound);
        }
        else
        {
            return buildCompatNotification(context, targetReminder, notificationTitle, dataManager, allowVibrations, allowSound);
        }
    }
    
    
    public synchronized static Notification buildAdvancedReminderNotification(final Context context, final String message, final ReminderTask advancedReminder, final ReminderSettings dataManager)
    {
        // Advanced reminders use a formatted title that includes message, and allow both vibration
        // and sound.
        return buildNotification(context, advancedReminder, context.getString(R.string.message_advanced_reminder, message), dataManager, true, true);
    }
    
    
    public synchronized static Notification buildAlertNotification(Context context, final ReminderTask targetReminder, final ReminderSettings dataManager)
    {
        // Uses the same title as a plain reminder, but allows vibration and sound, which on API 26
        // selects the "general" channel.
        return buildNotification(context, targetReminder, context.getString(R.string.app_name), dataManager, true, true);
    }
    
    
    public synchronized static Notification buildMissedReminderNotification(final Context context, final ReminderTask missedTask, final ReminderSettings dataManager)
    {
        // Missed reminders are posted without vibration or sound, under a title string of their
        // own.
        return buildNotification(context, missedTask, context.getString(R.string.message_missed_reminder), dataManager, false, false);
    }
    
    
    public synchronized static Notification buildTrackingNotification(Context context, final TaskCounts taskCounts)
    {
        // On API 26 the tracking notification uses its own "sticky" channel at minimum importance.
        // Older versions use minimum priority instead.
        if(AndroidUtils.isOreoOrLater())
        {
            return buildStickyNotification(context, taskCounts);
        }
        else
        {
            return buildCompatTrackingNotification(context, taskCounts);
        }
    }
    
    
    public synchronized static void showNotification(final Context context, final int id, final Notification notification)
    {
        // A null context, a null notification or a negative id is ignored. Posting again under the
        // same id replaces the notification already shown with that id.
        if((context != null) && (notification != null) && id >= 0)
        {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            if(notificationManager != null)
            {
                notificationManager.notify(id, notification);
            }
        }
    }
    
    
    public synchronized static void cancelNotification(final Context context, final int id)
    {
        // Only ids above zero are cancelled, so this method does not remove a notification posted
        // with id 0.
        if((context != null) && (id > 0))
        {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
            if(notificationManager != null)
            {
                notificationManager.cancel(id);
            }
        }
    }
    
    
    private static PendingIntent createContentIntent(Context context, final ReminderTask task)
    {
        final Intent editTaskIntent = TaskCreationActivity.createPostponeTaskIntent(context, task);
        // The action is set to the current time in milliseconds, so each call's intent differs
        // from earlier ones. Without this, a second notification for the same task, with the same
        // request code and FLAG_UPDATE_CURRENT, would reuse the first PendingIntent with its
        // extras replaced.
        editTaskIntent.setAction(Long.toString(System.currentTimeMillis()));
        
        return PendingIntent.getActivity(context, task.getTaskId(), editTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    
    private static PendingIntent createSplashIntent(Context context)
    {
        // Uses a fixed request code that the tracking view's buttons share. The three
        // PendingIntents stay separate because each wraps an intent for a different activity.
        return PendingIntent.getActivity(context, 1000000000, SplashActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    
    private static PendingIntent createPostponeIntent(final Context context, final ReminderTask task)
    {
        // Reads the snooze setting from AppController's data manager rather than from a parameter.
        // When that manager is null, the direct broadcast is used.
        final ReminderSettings dataManager = AppController.getInstance().getDataManager();
        final PendingIntent postponeIntent;
    
        if((dataManager != null) && dataManager.isSnoozeLengthPickerEnabled())
        {
            // With the picker enabled, the action opens SnoozeLengthPickerDialogWrapperActivity
            // for the task instead of sending a broadcast.
            postponeIntent = PendingIntent.getActivity(context, task.getTaskId(), SnoozeLengthPickerDialogWrapperActivity.createIntent(context, task), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            // Otherwise ActionReceiver gets a broadcast with action "postpone", "flags" set to 1
            // and the task itself as the "data" extra.
            final Intent postponeIntentData = new Intent(context, ActionReceiver.class);
            postponeIntentData.setAction("postpone");
            postponeIntentData.putExtra("flags", 1);
            postponeIntentData.putExtra("data", task);
        
            // This broadcast and the mark-as-done broadcast both use taskId as the request code.
            // Their different actions keep them as separate PendingIntents, so one button never
            // takes over the other's intent.
            postponeIntent = PendingIntent.getBroadcast(context, task.getTaskId(), postponeIntentData, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    
        return postponeIntent;
    }
    
    
    private static PendingIntent createMarkAsDoneIntent(Context context, final ReminderTask task)
    {
        // Built like the postpone broadcast, but with the action "mark_as_done".
        final Intent doneIntentData = new Intent(context, ActionReceiver.class);
        doneIntentData.setAction("mark_as_done");
        doneIntentData.putExtra("flags", 1);
        doneIntentData.putExtra("data", task);
    
        return PendingIntent.getBroadcast(context, task.getTaskId(), doneIntentData, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    
    /*
    Api 26
     */
    private static String getGeneralChannelId(boolean allowVibrations, boolean allowSound)
    {
        // Maps the two flags to four channel ids. Both true gives "general", vibration only gives
        // "general_vibrate", sound only gives "general_quiet_sound" and neither gives
        // "general_quiet".
        return (allowVibrations && allowSound) ? "general" : "general_" + (allowVibrations ? "vibrate" : "quiet") + (allowSound ? "_sound" : "");
    }
    
    
    private static void createGeneralChannel(Context context, final ReminderSettings settings, final ReminderTask task, boolean allowVibrations, boolean allowSound)
    {
        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android keeps a channel's sound, light and vibration settings from when it is first
        // created. Later calls with the same id do not change them, so each combination of
        // allowSound and allowVibrations uses its own channel id.
        final NotificationChannel channel = new NotificationChannel(getGeneralChannelId(allowVibrations, allowSound), context.getString(R.string.notification_channel_title_general_notifications), NotificationManager.IMPORTANCE_HIGH);
        
        channel.setDescription(context.getString(R.string.notification_channel_description_general_notifications));
        // The light colour is the task's marker colour when the setting asks for it and the task
        // has one. Otherwise it is the configured LED colour.
        channel.setLightColor((settings.isMarkerColorUsedAsLedColor() && task.hasMarkerColor()) ? task.getMarkerColor() : settings.getLedColor());
        // Channels without sound are given the silent_sound raw resource. The others get the
        // resolved ringtone URI.
        channel.setSound(allowSound ? Uri.parse(settings.getResolvedRingtoneUri(context)) : AndroidUtils.getResourceUri(R.raw.silent_sound), buildAudioAttributes());
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.enableVibration(allowVibrations);
        
        notificationManager.createNotificationChannel(channel);
    }
    
    
    private static void createStickyChannel(Context context)
    {
        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing tracking notification uses minimum importance with no sound, lights,
        // vibration or badge, so re-posting it does not alert the user.
        final NotificationChannel channel = new NotificationChannel("sticky", context.getString(R.string.notification_channel_title_sticky_notifications), NotificationManager.IMPORTANCE_MIN);
    
        channel.setDescription(context.getString(R.string.notification_channel_description_sticky_notifications));
        channel.setSound(AndroidUtils.getResourceUri(R.raw.silent_sound), buildAudioAttributes());
        channel.setShowBadge(false);
        channel.enableLights(false);
        channel.enableVibration(false);
    
        notificationManager.createNotificationChannel(channel);
    }
    
    
    private static AudioAttributes buildAudioAttributes()
    {
        // Both channels share these attributes, which mark the sound as notification sonification
        // on the notification stream.
        return (new AudioAttributes.Builder()).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
    }
    
    
    @TargetApi(26)
    private static Notification buildNotificationApi26(Context context, final ReminderTask targetReminder, final String notificationTitle, final ReminderSettings dataManager, boolean allowVibrations, boolean allowSound)
    {
        // Runs on every build so the channel exists before the builder names it. The id passed to
        // the builder must come from getGeneralChannelId with the same two flags.
        createGeneralChannel(context, dataManager, targetReminder, allowVibrations, allowSound);
    
        final Notification.Builder builder = new Notification.Builder(context, getGeneralChannelId(allowVibrations, allowSound));
        
        // Vibration and sound are not set here, because they come from the channel. Tapping
        // dismisses the notification and opens the task's postpone screen. The accent colour is
        // the task's marker colour when it has one, otherwise colorPrimary.
        builder.setCategory("task_notification")
               .setContentTitle(notificationTitle)
               .setTicker(targetReminder.getTitle())
               .setContentText(targetReminder.getTitle())
               .setAutoCancel(true)
               .setColor(targetReminder.hasMarkerColor() ? targetReminder.getMarkerColor() : ContextCompat.getColor(context, R.color.colorPrimary))
               .setSmallIcon(R.mipmap.ic_notification_icon_white_24dp)
               .setContentIntent(createContentIntent(context, targetReminder))
               .addAction((new Notification.Action.Builder(Icon.createWithResource(context, R.mipmap.ic_check_white_18dp), context.getString(R.string.mark_as_done_btn_title), createMarkAsDoneIntent(context, targetReminder))).build())
               .addAction((new Notification.Action.Builder(Icon.createWithResource(context, R.mipmap.ic_query_builder_white_18dp), context.getString(R.string.postpone_btn_title), createPostponeIntent(context, targetReminder))).build());
    
        return builder.build();
    }
    
    
    @TargetApi(26)
    private static Notification buildStickyNotification(Context context, final TaskCounts taskCounts)
    {
        // The sticky channel must exist before the builder refers to it by id.
        createStickyChannel(context);
        
        final Notification.Builder builder = new Notification.Builder(context, "sticky");
        
        // The notification is ongoing and not auto-cancelled, so it stays until it is cancelled by
        // id. Tapping it opens the splash screen, and its body is the custom tracking view.
        builder.setContentTitle(context.getString(R.string.app_name))
               .setAutoCancel(false)
               .setOngoing(true)
               .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
               .setSmallIcon(R.mipmap.ic_notification_icon_white_24dp)
               .setContentIntent(createSplashIntent(context))
               .setCustomContentView(buildTrackingRemoteViews(context, taskCounts.getTodayTasks()));
        
        return builder.build();
    }
    
    
    @SuppressWarnings("deprecation")
    private static Notification buildCompatNotification(Context context, final ReminderTask targetReminder, final String notificationTitle, final ReminderSettings dataManager, boolean allowVibrations, boolean allowSound)
    {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        
        // Unlike the API 26 path, vibration and sound are decided for each notification. Each one
        // needs its allow flag, the matching setting enabled and isInAlarmWindow false; otherwise
        // null leaves it off. setLights takes getAmplitudes()[0] and [1] as the on and off times
        // in milliseconds, so that array needs at least two entries.
        builder.setCategory("task_notification")
               .setPriority(NotificationCompat.PRIORITY_MAX)
               .setContentTitle(notificationTitle)
               .setContentText(targetReminder.getTitle())
               .setTicker(targetReminder.getTitle())
               .setAutoCancel(true)
               .setVibrate((allowVibrations && dataManager.isVibrationEnabled() && !dataManager.isInAlarmWindow(context)) ? dataManager.getVibrationPattern() : null)
               .setSound((allowSound && dataManager.isSoundEnabled() && !dataManager.isInAlarmWindow(context)) ? Uri.parse(dataManager.getResolvedRingtoneUri(context)) : null)
               .setColor(targetReminder.hasMarkerColor() ? targetReminder.getMarkerColor() : ContextCompat.getColor(context, R.color.colorPrimary))
               .setLights((dataManager.isMarkerColorUsedAsLedColor() && targetReminder.hasMarkerColor()) ? targetReminder.getMarkerColor() : dataManager.getLedColor(), dataManager.getAmplitudes()[0], dataManager.getAmplitudes()[1])
               .setSmallIcon(R.mipmap.ic_notification_icon_white_24dp)
               .setContentIntent(createContentIntent(context, targetReminder))
               .addAction(R.mipmap.ic_check_white_18dp, context.getString(R.string.mark_as_done_btn_title), createMarkAsDoneIntent(context, targetReminder))
               .addAction(R.mipmap.ic_query_builder_white_18dp, context.getString(R.string.postpone_btn_title), createPostponeIntent(context, targetReminder));
        
        return builder.build();
    }
    
    
    @SuppressWarnings("deprecation")
    private static Notification buildCompatTrackingNotification(Context context, final TaskCounts taskCounts)
    {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        
        // Uses minimum priority and is ongoing and never auto-cancelled, with the same custom view
        // as the API 26 sticky version.
        builder.setPriority(NotificationCompat.PRIORITY_MIN)
               .setContentTitle(context.getString(R.string.app_name))
               .setAutoCancel(false)
               .setOngoing(true)
               .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
               .setSmallIcon(R.mipmap.ic_notification_icon_white_24dp)
               .setContentIntent(createSplashIntent(context))
               .setCustomContentView(buildTrackingRemoteViews(context, taskCounts.getTodayTasks()));
    
        return builder.build();
    }
    
    
    private static RemoteViews buildTrackingRemoteViews(Context context, int todayTasks)
    {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.task_tracking_notification_layout);
        
        remoteViews.setImageViewResource(R.id.iconIv, R.mipmap.ic_notification_icon_primary_36dp);
        
        final String title;
        final String contentText;
        
        // With 0 tasks the view shows the no-tasks and have-a-nice-day strings. With 1 task the
        // title is "1 " plus the singular word, and with 4 tasks it is "4 " plus the plural word.
        if(todayTasks == 0)
        {
            title = context.getString(R.string.message_no_tasks_today);
            contentText = context.getString(R.string.message_have_a_nice_day);
        }
        else
        {
            title = todayTasks + " " + (todayTasks == 1 ? context.getString(R.string.amount_of_tasks_singular) : context.getString(R.string.amount_of_tasks_plural));
            contentText = context.getString(R.string.task_category_todays_tasks);
        }
        
        remoteViews.setTextViewText(R.id.titleTv, title);
        remoteViews.setTextViewText(R.id.contentTv, contentText);
    
        final Intent addNewTaskIntent = TaskCreationActivity.createNewTaskIntent(context);
        // The timestamp action makes the add-task intent differ each time, as in
        // createContentIntent.
        addNewTaskIntent.setAction(Long.toString(System.currentTimeMillis()));
    
        final Intent settingsIntent = SettingsActivity.createIntentWithFlags(context, 6);
        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        
        // The stack holds SettingsActivity's declared parents followed by the settings intent.
        // Adding REORDER_TO_FRONT to the first entry brings an instance that is already running to
        // the front instead of starting a new one.
        taskStackBuilder.addParentStack(SettingsActivity.class);
        taskStackBuilder.addNextIntent(settingsIntent);
        taskStackBuilder.editIntentAt(0).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        
        remoteViews.setOnClickPendingIntent(R.id.addNewTaskBtnIv, PendingIntent.getActivity(context, 1000000000, addNewTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.settingBtnIv, taskStackBuilder.getPendingIntent(1000000000, PendingIntent.FLAG_UPDATE_CURRENT));
    
        return remoteViews;
    }
    
    
}
