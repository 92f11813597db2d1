/*
 * Runs the alarm screen for the view's selected reminder. onStart cancels that reminder's
 * notification and starts a looping alarm sound unless Do Not Disturb and the alarm window both
 * apply. It also arms a two-minute timeout that snoozes the reminder, dismisses the alarm and
 * clears the list. onResume dismisses the alarm, and onPause posts a missed-reminder notification
 * unless the view is in edit mode. The item callbacks dial a phone match, open the editor, snooze,
 * or mark the reminder done. player and timeoutRunnable each hold a single active instance,
 * replaced only after the previous one is stopped or removed.
 */
package com.daldezo.reminder.ui.presenters;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.daldezo.model.Item;
import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.ui.activities.SnoozeLengthPickerDialogWrapperActivity;
import com.daldezo.reminder.ui.activities.TaskCreationActivity;
import com.daldezo.reminder.ui.contracts.ReminderListContract;
import com.daldezo.reminder.ui.helpers.ReminderOptions;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.model.AlarmModel;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.NotificationHelper;
import com.daldezo.reminder.linkify.model.PhoneMatch;

import java.io.IOException;
import java.util.ArrayList;

public class AlarmPresenter extends BasePresenter<AlarmModel, ReminderListContract.ReminderListView> implements ReminderListContract.ItemListener {
    
    /**
     * Bound to the looper of the thread that constructs the presenter, so the timeout runs on that
     * thread.
     */
    private Handler handler;
    private Runnable timeoutRunnable;
    /**
     * Non-null only between startPlayback and stopPlayback.
     */
    private MediaPlayer player;
    
    
    public AlarmPresenter(ReminderListContract.ReminderListView view) {
        super(new AlarmModel(), view);
        this.handler = new Handler();
    }
    
    private void showItemMessage(PhoneMatch item) {
        // Dials the match's formatted number, then closes the list.
        AndroidUtils.dialPhone(view.getContext(), item.getFormattedNumber());
        view.clearList();
    }
    
    private void sendNotification() {
        final Context context = view.getContext();
        final ReminderTask task = view.getSelectedReminder();
        // The task id doubles as the notification id, which lets onStart cancel this same
        // notification when the alarm is shown again.
        NotificationHelper.showNotification(context, task.getTaskId(), NotificationHelper.buildMissedReminderNotification(context, task, getSettings()));
    }
    
    private void scheduleTimeout() {
        // Removes any earlier timeout, so only one is pending at a time.
        cancelTimeout();
        
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // On timeout the reminder is snoozed by the configured length before the alarm is
                // torn down and the list cleared.
                openTaskFromAlarm();
                dismissAlarm();
                view.clearList();
            }
        };
        
        // the alarm gives up after two minutes
        handler.postDelayed(timeoutRunnable, 120000L);
    }
    
    private void cancelTimeout() {
        if(handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }
    
    private void startPlayback() {
        final Context context = view.getContext();
        
        // Sound plays only when it is enabled in settings and the alarm stream is audible; with
        // volume 0 no player is created.
        if(getSettings().isSoundEnabled() && AndroidUtils.getStreamVolume(context, AudioManager.STREAM_ALARM) > 0) {
            // Releases any player still running, so repeated starts never leave two players
            // looping.
            stopPlayback();
            
            try {
                player = new MediaPlayer();
                player.setDataSource(context, Uri.parse(getSettings().getResolvedNotificationUri(context)));
                
                // Oreo and later take AudioAttributes; older versions fall back to the legacy
                // alarm stream type.
                if(AndroidUtils.isOreoOrLater()) {
                    player.setAudioAttributes(createAudioAttributes());
                } else {
                    player.setAudioStreamType(AudioManager.STREAM_ALARM);
                }
                
                // Playback loops until stopPlayback, and it begins in onPrepared once asynchronous
                // preparation finishes, not here.
                player.setLooping(true);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                });
                
                player.prepareAsync();
            } catch(IOException e) {
                // A data source that cannot be opened only logs the error; no sound plays, but
                // startAlarm still schedules the timeout.
                e.printStackTrace();
            }
        }
    }
    
    private void stopPlayback() {
        if(player != null) {
            player.stop();
            player.release();
            // Cleared so a second stop does nothing and startPlayback creates a fresh player.
            player = null;
        }
    }
    
    private void startAlarm() {
        // Sound is skipped only when Do Not Disturb is on and the current time falls in the alarm
        // window; with Do Not Disturb off this branch always runs.
        if (!getSettings().isDoNotDisturbEnabled() || !getSettings().isInAlarmWindow(view.getContext())) {
            startPlayback();
            view.notifyDataChanged();
        }
        
        // The timeout is armed in both cases, so a silenced alarm still snoozes after two minutes.
        scheduleTimeout();
    }
    
    /**
     * Order: the sound stops, the view empties, then the pending timeout is removed.
     */
    private void dismissAlarm() {
        stopPlayback();
        view.showEmptyView();
        cancelTimeout();
    }
    
    private void openTaskFromAlarm() {
        // Reschedules the selected reminder by the configured snooze length.
        TaskActions.postpone(view.getContext(), view.getSelectedReminder(), getSettings().getSnoozeLength());
    }
    
    private ReminderSettings getSettings() {
        return AppController.getInstance().getDataManager();
    }
    
    private AudioAttributes createAudioAttributes() {
        // Alarm usage with the alarm legacy stream keeps playback on the same stream whose volume
        // startPlayback checks.
        return new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();
    }
    
    @Override
    public void onGroupSelected(Item item) {
        // Only menu items carrying a PhoneMatch are acted on; others are ignored.
        if(item.getData() instanceof PhoneMatch) {
            showItemMessage((PhoneMatch) item.getData());
        }
    }
    
    @Override
    public void onReminderSelected(ReminderTask data) {
        view.startIntent(TaskCreationActivity.createEditTaskIntent(view.getContext(), data));
        view.clearList();
    }
    
    @Override
    public void onReminderDeleted(ReminderTask data) {
        // Acts only for reminders with link items: more than one phone match opens a choice menu,
        // otherwise the first match is dialed directly.
        if(TaskActions.hasLinkItems(data)) {
            ArrayList<PhoneMatch> items = data.getSchedule().getPhoneMatches();
            
            if(items.size() > 1) {
                view.showGroups(ReminderOptions.toMenuItems(items));
            } else {
                showItemMessage(items.get(0));
            }
        }
    }
    
    @Override
    public void onReminderCompleted(ReminderTask data) {
        final Context context = view.getContext();
        final ReminderSettings settings = AppController.getInstance().getDataManager();
        
        // The picker screen lets the user choose a snooze length; otherwise the configured length
        // is applied at once. The list is cleared in both cases.
        if(settings.isSnoozeLengthPickerEnabled()) {
            view.startIntent(SnoozeLengthPickerDialogWrapperActivity.createIntent(context, data));
        } else {
            TaskActions.postpone(context, data, settings.getSnoozeLength());
        }
        
        view.clearList();
    }
    
    @Override
    public void onReminderShared(ReminderTask data) {
        final Context context = view.getContext();
        final ReminderSettings settings = AppController.getInstance().getDataManager();
        
        // A repeating reminder only gets a toast unless the done-button behavior is 2. For
        // example, behavior 1 shows the toast, while behavior 2 marks the reminder done.
        if(data.isRepeating() && (settings.getDoneButtonBehavior() != 2)) {
            final String message = context.getString(R.string.toast_message_marked_as_done) + ".";
            AndroidUtils.showToast(context, message);
        } else {
            TaskActions.markAsDone(context, data);
        }
        
        view.clearList();
    }
    
    @Override
    protected boolean usesEventBus() {
        // The alarm screen never registers with the event bus.
        return false;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        final ReminderTask task = view.getSelectedReminder();
        // The loading indicator reflects whether the reminder carries link items.
        if(TaskActions.hasLinkItems(task)) {
            view.showLoading();
        } else {
            view.hideLoading();
        }
        
        // Removes any notification posted by an earlier onPause for this reminder before the alarm
        // starts.
        NotificationHelper.cancelNotification(view.getContext(), task.getTaskId());
        startAlarm();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Stops the sound and removes the timeout that onStart armed.
        dismissAlarm();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Leaving the screen outside edit mode leaves a missed-reminder notification behind.
        if(!view.isEditMode()) {
            sendNotification();
        }
    }
    
}
