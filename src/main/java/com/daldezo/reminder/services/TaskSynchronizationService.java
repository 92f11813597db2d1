/*
 * Pushes local task changes to the Google Tasks API on an IntentService worker thread. Each intent
 * reloads settings into a shared field, then passes three gates in order: a supported action,
 * complete settings and a network connection. Create/update and delete both authorize first, post
 * code event 2, and call TasksApiClient once per task. They then save the results through
 * TaskDatabase or ReminderRepository, post a sticky ItemEvent when any task changed, and post code
 * event 3. The sync action hands off to TaskSyncUtil.syncTasks.
 */
package com.daldezo.reminder.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.events.CodeEvent;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.receivers.ConnectivityChecker;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.tasks.TaskSyncUtil;
import com.daldezo.reminder.tasks.TasksApiClient;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TaskSynchronizationService extends IntentService {

    private static final String CREATE_OR_UPDATE_ACTION = "create_or_update";
    private static final String DELETE_TASKS_ACTION = "delete_tasks";
    private static final String SYNC_TASKS_ACTION = "sync_tasks";


    /**
     * Holds the accepted actions. onHandleIntent rejects any other action before doing work.
     */
    private IntentFilter actionFilter;

    /**
     * Reloaded from TaskDatabase at the start of every onHandleIntent and read by all the helpers
     * below, so they must only run after that load.
     */
    private ReminderSettings settings;

    public TaskSynchronizationService() {
        super("TaskSynchronizationService");

        actionFilter = new IntentFilter();
        actionFilter.addAction(CREATE_OR_UPDATE_ACTION);
        actionFilter.addAction(DELETE_TASKS_ACTION);
        actionFilter.addAction(SYNC_TASKS_ACTION);
    }

    /**
     * Sends no payload; the sync action never reads the data extra.
     */
    public static void startSync(Context context) {
        startServiceWithData(context, SYNC_TASKS_ACTION, null);
    }

    public static void startServiceWithData(Context context, String action, Serializable data) {
        Intent intent = new Intent(context, TaskSynchronizationService.class);
        intent.setAction(action);
        intent.putExtra("data", data);
        context.startService(intent);
    }


    /**
     * Only records the tasks as pending deletions. It is used for deletions that could not reach
     * the server, whether offline or after a failed removal.
     */
    private void updateTasks(ArrayList<ReminderTask> tasks) {
        // unable to process the given tasks, storing them locally in the pending deletions only
        TaskDatabase.getInstance(this).insertPendingDeletions(tasks);
    }

    /**
     * False when settings are missing or isComplete() reports them incomplete.
     */
    private boolean isSyncAvailable() {
        return ((settings != null) && settings.isComplete());
    }

    private void performSync() {
        TaskSyncUtil.syncTasks(this, settings);
    }

    private void createOrUpdateTasks(ArrayList<ReminderTask> tasks) {
        // A null credential returns before any event is posted, so neither the start nor the end
        // code event is sent.
        GoogleCredential credential = TaskSyncUtil.authorize(this, settings);

        if(credential == null) {
            Log.e("TaskSynchronizationService", "Unable to sync tasks. User is not authorized.");
            return;
        }

        // an auxiliary object used to collect up the update results (i.e. deletions, additions, updates )
        ReminderGroups update = new ReminderGroups();

        ArrayList<ReminderTask> pendingTasks = new ArrayList<>();
        ArrayList<ReminderTask> completedTasks = new ArrayList<>();

        try {
            // Code event 2 is posted before the loop, and code event 3 always follows in finally.
            EventBus.getDefault().post(CodeEvent.withCode2(TaskSynchronizationService.this));

            for (int i = 0, size = tasks.size(); i < size; i++) {
                // setting up and updating the tasks (i.e. assigning the sync time, google id, etc.):
                tasks.get(i).setLastSyncTime(System.currentTimeMillis());
                tasks.get(i).setArchived(false);

                com.google.api.services.tasks.model.Task task;

                // requesting the task creation/update:
                if(tasks.get(i).hasGoogleTaskId()) {
                    task = TasksApiClient.updateTask(credential, settings.getTaskListId(), tasks.get(i).toGoogleTask());
                    tasks.get(i).applyGoogleTask(TaskSynchronizationService.this, task).setSynced(true);
                    TaskSyncUtil.scheduleReminder(TaskSynchronizationService.this, tasks.get(i));
                    update.addCompleted(tasks.get(i));
                    completedTasks.add(tasks.get(i));
                } else {
                    task = TasksApiClient.insertTask(credential, settings.getTaskListId(), tasks.get(i).toGoogleTask());
                    tasks.get(i).applyGoogleTask(TaskSynchronizationService.this, task).setSynced(true);
                    TaskSyncUtil.scheduleReminder(TaskSynchronizationService.this, tasks.get(i));
                    update.addPending(tasks.get(i));
                    pendingTasks.add(tasks.get(i));
                }
            }
        } catch (IOException e) {
            // On an IOException the loop stops. Tasks handled before the failing one are still
            // saved in finally, while the failing task and any after it are neither saved nor
            // queued. For example, with three tasks and the second insert failing, only the first
            // is written.
            Log.e("TaskSynchronizationService", "An IOException occurred while creating/updating the Tasks. Exception: " + e.getLocalizedMessage());
        } finally {
            // updating the database:
            if(completedTasks.size() > 0) {
                TaskDatabase.getInstance(TaskSynchronizationService.this).updateTasksByGoogleId(completedTasks);
            }

            if(pendingTasks.size() > 0) {
                TaskDatabase.getInstance(TaskSynchronizationService.this).updateTasks(pendingTasks);
            }
            // Sticky, so a subscriber that registers later still gets the group of changed tasks.
            if(!update.isEmpty()) {
                EventBus.getDefault().postSticky(ItemEvent.create(update, TaskSynchronizationService.this));
            }

            EventBus.getDefault().post(CodeEvent.withCode3(TaskSynchronizationService.this));
        }
    }

    private void deleteTasks(ArrayList<ReminderTask> tasks) {
        GoogleCredential credential = TaskSyncUtil.authorize(this, settings);

        if(credential == null) {
            Log.e("TaskSynchronizationService", "Unable to sync tasks. User is not authorized.");
            return;
        }

        ReminderGroups update = new ReminderGroups();
        // Counts the tasks processed so far, including those without a Google id that need no
        // remote call. It marks where to split the list if a removal throws.
        int removed = 0;

        try {
            EventBus.getDefault().post(CodeEvent.withCode2(TaskSynchronizationService.this));

            for (int i = 0, size = tasks.size(); i < size; i++) {
                tasks.get(i).setLastSyncTime(System.currentTimeMillis());
                tasks.get(i).setArchived(false);
                tasks.get(i).setFlagged(true);

                if(tasks.get(i).hasGoogleTaskId()) {
                    TasksApiClient.removeTask(credential, settings.getTaskListId(), tasks.get(i).toGoogleTask());
                    update.addShared(tasks.get(i));
                }
                removed++;
            }

            // Skipped when a removal throws; the tasks handled so far are saved and the rest are
            // stored as pending deletions in that case.
            ReminderRepository.create().deleteAllByGoogleId(TaskSynchronizationService.this, tasks);

        } catch (IOException e) {
            Log.e("TaskSynchronizationService", "An IOException occurred while deleting the Tasks. Exception: " + e.getLocalizedMessage());
            // Example: with four tasks and the third removal throwing, removed is 2. The first two
            // are deleted locally, and the third and fourth are stored as pending deletions.
            ReminderRepository.create().deleteAllByGoogleId(TaskSynchronizationService.this, new ArrayList<ReminderTask>(tasks.subList(0, removed)));
            updateTasks(new ArrayList<ReminderTask>(tasks.subList(removed, tasks.size())));
        } finally {
            if(!update.isEmpty()) {
                EventBus.getDefault().postSticky(ItemEvent.create(update, TaskSynchronizationService.this));
            }

            EventBus.getDefault().post(CodeEvent.withCode3(TaskSynchronizationService.this));
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Loaded before any check, so isSyncAvailable and the helpers see the current settings.
        settings = TaskDatabase.getInstance(this).loadSettings();

        if(!actionFilter.matchAction(intent.getAction())) {
            Log.e("TaskSynchronizationService", "Action is not supported.");
            return;
        }

        if(!isSyncAvailable()) {
            Log.e("TaskSynchronizationService", "Sync is not available.");
            return;
        }

        // Offline, only deletions are kept, as pending deletions. Create/update and sync requests
        // are dropped after logging.
        if(!ConnectivityChecker.isNetworkAvailable(this)) {
            if (intent.getAction().equalsIgnoreCase(DELETE_TASKS_ACTION)) {
                updateTasks((ArrayList) intent.getSerializableExtra("data"));
            }

            Log.e("TaskSynchronizationService", "No Internet Connection. Unable to sync.");

            return;
        }

        if (intent.getAction().equalsIgnoreCase(CREATE_OR_UPDATE_ACTION)) {
            createOrUpdateTasks((ArrayList<ReminderTask>) intent.getSerializableExtra("data"));
        } else if (intent.getAction().equalsIgnoreCase(DELETE_TASKS_ACTION)) {
            deleteTasks((ArrayList<ReminderTask>) intent.getSerializableExtra("data"));
        } else if(intent.getAction().equalsIgnoreCase(SYNC_TASKS_ACTION)) {
            performSync();
        }
    }
}
