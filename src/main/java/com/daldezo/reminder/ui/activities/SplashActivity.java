/*
 * Start-up screen that prepares app-wide state and then hands over to the dashboard. It loads the
 * stored settings, creating and saving defaults on first run, publishes them to AppController, and
 * uses their switches to start or stop the sync scheduler, the undone-tasks notifier and the
 * tracking notification. It also initializes the ads SDK and, on Android 7.1 or later, registers
 * two launcher shortcuts. onStart then opens the dashboard and finishes this activity.
 */
package com.daldezo.reminder.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.services.SyncScheduler;
import com.daldezo.reminder.services.TaskManagingService;
import com.daldezo.reminder.ui.presenters.DefaultTaskCreationPresenter;
import com.daldezo.reminder.ui.presenters.Lifecycle;
import com.daldezo.reminder.util.NotificationHelper;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;

public class SplashActivity extends BaseActivity
{
    
    public static Intent createIntent(final Context context)
    {
        final Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        
        return intent;
    }
    
    private void showLoading()
    {
        // ShortcutManager exists only from API 25 (N_MR1), so older systems skip the shortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
    
            final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            
            Intent newTaskIntent = TaskCreationActivity.createNewTaskIntent(this);
    
            // Each intent's action also serves as its shortcut's id, so the two shortcuts get
            // distinct ids.
            newTaskIntent.setAction("TaskCreationDialog_text");
            ShortcutInfo newTaskShortcut = new ShortcutInfo.Builder(this, newTaskIntent.getAction())
                    .setShortLabel(getString(R.string.input_widget_title))
                    .setLongLabel(getString(R.string.shortcut_title_text_task))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_new_task_pencil))
                    .setIntent(newTaskIntent)
                    .build();
    
            Intent newVoiceTaskIntent = TaskCreationActivity.createVoiceTaskIntent(this);
    
            newVoiceTaskIntent.setAction("TaskCreationDialog_voice");
            ShortcutInfo newVoiceTaskShortcut = new ShortcutInfo.Builder(this, newVoiceTaskIntent.getAction())
                    .setShortLabel(getString(R.string.input_widget_title))
                    .setLongLabel(getString(R.string.shortcut_title_voice_task))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_new_task_microphone))
                    .setIntent(newVoiceTaskIntent)
                    .build();
    
            // setDynamicShortcuts replaces the whole dynamic set, so running this on every launch
            // keeps exactly these two shortcuts rather than piling up copies.
            shortcutManager.setDynamicShortcuts(Arrays.asList(newTaskShortcut, newVoiceTaskShortcut));
        }
    }
    
    private void hideLoading()
    {
        startActivity(DashboardActivity.createIntent(this));
    }
    
    private void scheduleAlarms()
    {
        ReminderRepository reminderRepository = ReminderRepository.create();
        // Builds the tracking notification from the repository statistics and posts it under a
        // fixed id, then asks the alarm service to update the tracker.
        NotificationHelper.showNotification(this, 1000000000, NotificationHelper.buildTrackingNotification(this, reminderRepository.getStatistics(this)));
        AlarmManagingService.startServiceWithAction(this, "update_task_tracker");
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.splash_activity_layout;
    }
    
    @Override
    protected void initViews()
    {
        ReminderSettings settings = TaskDatabase.getInstance(this).loadSettings();
        
        // No stored settings means first run: defaults are inserted, and the returned object is
        // then given auto-dismiss on.
        if(settings == null) {
            settings = TaskDatabase.getInstance(this).insertSettings(ReminderSettings.createDefault(this));
            settings.setAutoDismiss(true);
        }
        
        // The settings are published before the checks below so the rest of the app can read them.
        AppController.getInstance().setDataManager(settings);
        
        TaskManagingService.requestParsingUtilsInit(this);
        TaskManagingService.requestDeletePendingEvents(this);
    
        // The sync scheduler runs only when the settings report complete; otherwise any scheduled
        // sync is stopped.
        if(settings.isComplete()) {
            SyncScheduler.startScheduler(AppController.getInstance().getJobDispatcher(SplashActivity.this), settings);
        }
        else
        {
            SyncScheduler.stopScheduler(AppController.getInstance().getJobDispatcher(SplashActivity.this));
        }
    
        if(settings.isUndoneTasksNotificationEnabled()) {
            AlarmManagingService.startUndoneTasksNotifier(this);
        }
        
        if(settings.isTrackingNotificationEnabled()) {
            scheduleAlarms();
        }
    
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    
        showLoading();
    }
    
    @Override
    protected Lifecycle createPresenter()
    {
        return new DefaultTaskCreationPresenter();
    }
    
    
    @Override
    protected void onStart()
    {
        super.onStart();
    
        hideLoading();
        // Finishing right after starting the dashboard takes this screen off the back stack, so
        // Back from the dashboard does not return here.
        finish();
    }
    
}
