/*
 * Drives a reminder notification screen and relays reminder changes between EventBus subscribers.
 * The lifecycle callbacks drive the view: resume cancels the notification and plays the sound,
 * pause shows the banner, and stop clears the notification and stops the sound. A ReminderGroups
 * field collects tasks from sticky ItemEvents, re-posts each group as ReminderListEvents with
 * actions 1 to 5, and passes other presenters' ReminderListEvents to ActionDispatcher together
 * with the groups. The groups survive recreation through the app cache under a key built from
 * toString(), and restoreState must set them before onCreate reads them.
 */
package com.daldezo.reminder.ui.presenters;

import android.os.Bundle;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.events.CodeEvent;
import com.daldezo.reminder.events.InvalidEvent;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.events.ReminderListEvent;
import com.daldezo.reminder.events.StatusEvent;
import com.daldezo.reminder.dispatch.ActionDispatcher;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.services.TaskSynchronizationService;
import com.daldezo.reminder.ui.activities.TaskSearchActivity;
import com.daldezo.reminder.ui.contracts.ReminderNotificationContract;
import com.daldezo.reminder.ui.helpers.TaskActions;
import com.daldezo.reminder.ui.model.AlarmModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskSearchPresenter extends ListPresenter<AlarmModel, ReminderNotificationContract.NotificationView> implements ReminderNotificationContract.NotificationPresenter {

    /**
     * Null until restoreState runs; onCreate and the event handlers dereference it.
     */
    private ReminderGroups tasks;


    public TaskSearchPresenter(final ReminderNotificationContract.NotificationView view) {
        super(new AlarmModel(), view);
    }

    @Override
    public void onDismissRequested() {
        view.clearNotification();
    }

    @Override
    public void restoreState(final Bundle state) {
        super.restoreState(state);

        if(state != null) {
            // removeOrDefault takes the groups out of the cache, so each saved state is restored
            // once, and an empty ReminderGroups is used when the key is missing.
            tasks = AppController.getInstance().getCache().removeOrDefault(toString() + ReminderGroups.class.getName(), new ReminderGroups());
        } else {
            tasks = new ReminderGroups();
        }
    }

    @Override
    public void onCancelRequested() {
        view.clearNotification();
    }

    @Override
    public void saveState(final Bundle state) {
        super.saveState(state);

        AppController.getInstance().getCache().put(toString() + ReminderGroups.class.getName(), tasks);
    }

    @Override
    public void onCreate() {
        // Drops any cache entry still held under this key.
        AppController.getInstance().getCache().removeOrDefault(toString() + ReminderGroups.class.getName(), null);

        if(!tasks.isEmpty()) {
            // The presenter skips its own events, so this sticky ItemEvent reaches only other
            // subscribers.
            EventBus.getDefault().postSticky(ItemEvent.create(tasks, this));
        }
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onSearchClicked() {
        // Passes the view's priority, snooze time and alarm time, with an empty string as the last
        // argument.
        view.launchActivity(TaskSearchActivity.createIntent(view.getContext(), view.getPriority(), view.getSnoozeTime(), view.getAlarmTime(), ""));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        view.cancelNotification();
        view.playSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        view.showBanner();
    }

    @Override
    public void onSyncRequested() {
        // Synchronization starts only when TaskActions reports the feature as enabled.
        if(TaskActions.isFeatureEnabled()) {
            TaskSynchronizationService.startSync(view.getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        view.clearNotification();
        view.stopSound();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final StatusEvent event) {
        if(!isOwnEvent(event)) {
            // Status 1 sets the notification id from the event's extra, status 2 turns on silent
            // and sound, status 3 turns on vibrate and turns off sound, and any other status is
            // ignored.
            switch(event.status) {
                case 1: {
                    view.setNotificationId(event.extra);
                    break;
                }

                case 2: {
                    view.setSilent(true);
                    view.setSound(true);
                    break;
                }

                case 3: {
                    view.setVibrate(true);
                    view.setSound(false);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ItemEvent event) {
        // The isPosted check together with event.post() at the end makes a re-delivered sticky
        // event take effect only once.
        if(!isOwnEvent(event) && !event.isPosted()) {
            tasks.merge(event.data);

            if(event.data.hasPending()) {
                // Groups map to actions in a fixed order: pending is 1, completed 2, archived 3,
                // deleted 4 and shared 5, with one event per task.
                for (ReminderTask task : ((ReminderGroups) event.data).getPending().values()) {
                    EventBus.getDefault().post(ReminderListEvent.forAction1(task, this));
                }
            }

            if(event.data.hasCompleted()) {
                for (ReminderTask task : ((ReminderGroups) event.data).getCompleted().values()) {
                    EventBus.getDefault().post(ReminderListEvent.forAction2(task, this));
                }
            }

            if(event.data.hasArchived()) {
                for (ReminderTask task : ((ReminderGroups) event.data).getArchived().values()) {
                    EventBus.getDefault().post(ReminderListEvent.forAction3(task, this));
                }
            }

            if(event.data.hasDeleted()) {
                for (ReminderTask task : ((ReminderGroups) event.data).getDeleted().values()) {
                    EventBus.getDefault().post(ReminderListEvent.forAction4(task, this));
                }
            }

            if(event.data.hasShared()) {
                for (ReminderTask task : ((ReminderGroups) event.data).getShared().values()) {
                    EventBus.getDefault().post(ReminderListEvent.forAction5(task, this));
                }
            }

            event.post();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ReminderListEvent event) {
        if(!isOwnEvent(event)) {
            // Only events from other presenters update the stored groups, through
            // ActionDispatcher.
            ActionDispatcher.dispatch(event, tasks);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final CodeEvent event) {
        if (!isOwnEvent(event) && !event.isPosted()) {
            switch (event.code) {
                case 1: {
                    // Code 1 forces a reload through InvalidEvent; the sticky code-0 event posted
                    // after it replaces this one as the stored sticky CodeEvent, and code 0
                    // matches none of the cases.
                    EventBus.getDefault().post(new InvalidEvent());
                    EventBus.getDefault().postSticky(CodeEvent.create(0, this));
                    break;
                }

                case 2: {
                    view.showNotification();
                    break;
                }

                case 3: {
                    view.cancelNotification();
                    break;
                }
            }

            event.post();
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // The string also prefixes the cache key for the groups, so it changes whenever the
        // priority, snooze time or alarm time change.
        builder.append(super.toString())
               .append("_")
               .append(view.getPriority())
               .append("_")
               .append(view.getSnoozeTime())
               .append("_")
               .append(view.getAlarmTime());

        return builder.toString();
    }

}
