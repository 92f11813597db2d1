package com.daldezo.reminder.tasks;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.events.CodeEvent;
import com.daldezo.reminder.events.ItemEvent;
import com.daldezo.reminder.model.ReminderGroups;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.services.AlarmManagingService;
import com.daldezo.reminder.util.NotificationHelper;
import com.daldezo.reminder.widget.ReminderBaseAppWidgetProvider;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.tasks.model.Task;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Two-way sync between the local database and one Google task list, plus the alarm changes that
 * follow.
 */
public class TaskSyncUtil {

    /**
     * Only Google-backed entries are matched, by Google id, so local-only tasks are never found.
     * Returns the first match. Returns -1 when there is no match, or when the list is null or
     * empty or the target is null.
     */
    public static int indexOfReminder(final ArrayList<ReminderTask> list, final ReminderTask targetTask) {
        if(list == null || list.size() == 0 || targetTask == null) {
            return -1;
        }

        int size = list.size();

        for(int i=0; i<size; i++) {
            if(list.get(i).isGoogleTask()) {
                if(list.get(i).getGoogleId().equals(targetTask.getGoogleId())) {
                    return i;
                }
            }
        }

        return -1;

    }

    /**
     * Shows the tracking notification, built from the task counts, under a fixed id.
     */
    public static void scheduleSync(final Context context) {
        final TaskCounts counts = ReminderRepository.create().getStatistics(context);
        final Notification notification = NotificationHelper.buildTrackingNotification(context, counts);

        NotificationHelper.showNotification(context, 1000000000, notification);
    }

    /**
     * A completed or deleted task has its alarm cancelled. Any other task is handed to the alarm
     * service to create one. Null is ignored.
     */
    public static void scheduleReminder(final Context context, final ReminderTask task) {
        if(task != null) {
            if(task.isCompleted() || task.isDeleted()) {
                cancelReminder(context, task);
            } else {
                AlarmManagingService.startServiceWithData(context, "create", (Serializable) task);
            }
        }
    }

    /**
     * Returns false when there is no credential or any API call throws IOException. Stages that
     * already ran stay applied.
     */
    public static boolean syncTasks(final Context context, final ReminderSettings account) {
        final GoogleCredential credential = authorize(context, account);

        if(credential == null) {
            Log.e("TaskSyncingUtil", "Unable to sync tasks. User is not authorized.");
            return false;
        }

        final ReminderGroups groups = new ReminderGroups();

        try {
            /* Notifying that the processing has started */
            EventBus.getDefault().post(CodeEvent.withCode2(TaskSyncUtil.class));

            /* First, the google tasks pending deletion are to be removed from the server */
            final ArrayList<String> deletedGoogleTasks = TaskDatabase.getInstance(context).takePendingDeletions();
            // Deletions are sent before the remote list is fetched, so the fetched list no longer
            // contains them.
            final int pendingDeletionsSize = deletedGoogleTasks.size();

            for(int i = 0;i < pendingDeletionsSize;i ++) {
                TasksApiClient.deleteTask(credential, account.getTaskListId(), deletedGoogleTasks.get(i));
            }

            /* Initializing the lists to be filled with the sorted out tasks */
            ArrayList<ReminderTask> tasksToInsert = new ArrayList<>();
            ArrayList<ReminderTask> tasksToUpdate = new ArrayList<>();
            ArrayList<ReminderTask> tasksToPush = new ArrayList<>();
            ArrayList<ReminderTask> tasksToPull = new ArrayList<>();
            ArrayList<ReminderTask> tasksToDelete = new ArrayList<>();
            ArrayList<Task> rawGoogleTasks = new ArrayList<>();
            ArrayList<ReminderTask> googleTasks = new ArrayList<>();

            /* Loading the Google tasks */
            rawGoogleTasks = TasksApiClient.getTasks(credential, account.getTaskListId());
            final int rawGoogleTasksSize = rawGoogleTasks.size();

            for(int i = 0;i < rawGoogleTasksSize;i ++) {
                // Only tasks whose getDeleted() is null or false take part in the comparison. A local
                // Google task matching one that is left out lands in tasksToDelete.
                if(rawGoogleTasks.get(i).getDeleted() == null || rawGoogleTasks.get(i).getDeleted() == false) {
                    googleTasks.add(new ReminderTask().applyGoogleTask(context, rawGoogleTasks.get(i)));
                }
            }

            /* Loading the local tasks */
            ArrayList<ReminderTask> localTasks = TaskDatabase.getInstance(context).loadTasks(-1, 0, -1);

            /* Stage 1: Now the tasks from local database are to be compared with the tasks from the google servers
             *          and the ones ready for inserting get added to tasksToInsert, the ones to be updated are added to tasksToUpdate.
             *          Then let's also check which tasks need to be sent to the google servers
             *          by comparing them by modification timestamps                                                                                                                                   */
            int googleTasksSize = googleTasks.size();

            // The remote copy wins when its modification time is newer, and a remote task missing
            // locally is inserted. Equal times change nothing.
            for(int i = 0;i < googleTasksSize;i ++) {
                int localIndex = indexOfReminder(localTasks, googleTasks.get(i));

                if(localIndex != -1) {
                    if(googleTasks.get(i).getModificationTime() > localTasks.get(localIndex).getModificationTime()) {
                        /* The task exists, let's just update it locally */
                        tasksToUpdate.add(googleTasks.get(i));
                    }
                } else {
                    /* The task is not in the local database, it needs to be inserted */
                    tasksToInsert.add(googleTasks.get(i));
                }
            }

            int localTasksSize = localTasks.size();

            // A newer local-only edit is sent up as an update. A local Google task missing
            // remotely is treated as deleted there, and a task that was never synced is pushed as
            // new.
            for(int i = 0;i < localTasksSize;i ++) {
                int googleIndex = indexOfReminder(googleTasks, localTasks.get(i));

                if(googleIndex != -1) {
                    if(localTasks.get(i).getLocalModificationTime() > googleTasks.get(googleIndex).getModificationTime()) {
                        tasksToPull.add(localTasks.get(i));
                    }
                } else {
                    if(localTasks.get(i).isGoogleTask()) {
                        tasksToDelete.add(localTasks.get(i)); /* The task was deleted from remote server */
                    } else {
                        tasksToPush.add(localTasks.get(i)); /* The task isn't on the remote server */
                    }
                }
            }

            /* First of all, lets insert all the resolved tasks into the local database */
            if(tasksToInsert.size() > 0) {
                // The returned list replaces the input, so the alarms below follow what the
                // database reports as inserted.
                tasksToInsert = TaskDatabase.getInstance(context).insertTasks(tasksToInsert);
            }

            /* Lets now schedule the alarms for the recently inserted tasks and adding them to the list of tasks to be shown at the end of the method */
            final int tasksToInsertSize = tasksToInsert.size();

            for(int i = 0;i < tasksToInsertSize;i ++) {
                tasksToInsert.get(i).setAlertTimeAndCategory(context, tasksToInsert.get(i).getNextRepeatTime(context));
                scheduleReminder(context, tasksToInsert.get(i));

                if(tasksToInsert.get(i).isDeleted()) {
                    groups.addDeleted(tasksToInsert.get(i));
                } else {
                    groups.addPending(tasksToInsert.get(i));
                }
            }

            /* Now lets update all the remaining targeted resolved local tasks */
            if(tasksToUpdate.size() > 0) {
                tasksToUpdate = TaskDatabase.getInstance(context).updateTasksByGoogleId(tasksToUpdate);
            }

            /* Lets now reschedule/unschedule the alarms for the recently updated tasks and adding them to the final list of processed tasks */
            final int tasksToUpdateSize = tasksToUpdate.size();

            for(int i = 0;i < tasksToUpdateSize;i ++) {
                tasksToUpdate.get(i).setAlertTimeAndCategory(context, tasksToUpdate.get(i).getNextRepeatTime(context));
                scheduleReminder(context, tasksToUpdate.get(i));

                if(tasksToUpdate.get(i).isDeleted()) {
                    groups.addDeleted(tasksToUpdate.get(i));
                } else {
                    groups.addPending(tasksToUpdate.get(i));
                }
            }

            /* Lets now push the pushable tasks to the Google Server side */
            final int tasksToPushSize = tasksToPush.size();

            final ArrayList<ReminderTask> pushedTasks = new ArrayList<>();

            try {
                for(int i = 0;i < tasksToPushSize;i ++) {
                    // Each push is a separate call. If one throws, the pushes that already
                    // succeeded are still saved locally by the database update below.
                    final Task insertedTask = TasksApiClient.insertTask(credential, account.getTaskListId(), tasksToPush.get(i).toGoogleTask());
                    tasksToPush.get(i).applyGoogleTask(context, insertedTask).setLastSyncTime(System.currentTimeMillis()).setSynced(true);
                    pushedTasks.add(tasksToPush.get(i));

                    if(tasksToPush.get(i).isDeleted()) {
                        groups.addDeleted(tasksToPush.get(i));
                    } else {
                        groups.addPending(tasksToPush.get(i));
                    }
                }
            } finally {
                TaskDatabase.getInstance(context).updateTasks(pushedTasks); /* Updating all the inserted on the server local tasks */
            }

            /* Lets now update all the pullable tasks on the server side */
            final int tasksToPullSize = tasksToPull.size();

            for(int i = 0;i < tasksToPullSize;i ++) {
                // Same ordering as the push: local rows are rewritten only after every update has
                // succeeded.
                final Task updatedTask = TasksApiClient.updateTask(credential, account.getTaskListId(), tasksToPull.get(i).toGoogleTask());
                tasksToPull.get(i).applyGoogleTask(context, updatedTask).setLastSyncTime(System.currentTimeMillis()).setSynced(true);

                if(tasksToPull.get(i).isDeleted()) {
                    groups.addDeleted(tasksToPull.get(i));
                } else {
                    groups.addPending(tasksToPull.get(i));
                }
            }

            TaskDatabase.getInstance(context).updateTasksByGoogleId(tasksToPull); /* Updating all the updated on the server local tasks */

            /* Lets now delete all the remotely deleted tasks from the local database */
            if(tasksToDelete.size() > 0) {
                tasksToDelete = TaskDatabase.getInstance(context).deleteTasksByGoogleId(tasksToDelete);
            }

            /* Let's now cancel the alarms of the tasks deleted from the Google servers */
            final int tasksToDeleteSize = tasksToDelete.size();

            for(int i = 0;i < tasksToDeleteSize;i ++) {
                cancelReminder(context, tasksToDelete.get(i));

                // Tasks deleted remotely are reported in the shared group, not the deleted group.
                groups.addShared(tasksToDelete.get(i));
            }

            /* Let's now create the handheld tracking notification (if that option is enabled) */
            if(account.isTrackingNotificationEnabled()) {
                scheduleSync(context);
            }

            /* Lets update the App Widget as well */
            ReminderBaseAppWidgetProvider.requestPartialUpdate(context);

            /* Everything was executed correctly */
            return true;

        } catch(IOException exc) {
            Log.e("TaskSyncingUtil", "An IOException occurred while syncing the Tasks. Exception: " + exc.getLocalizedMessage());
        } finally {
            // This runs on success and on failure, so the end event always follows the start
            // event. Groups that were only partly filled are still published.
            if(!groups.isEmpty()) {
                EventBus.getDefault().postSticky(ItemEvent.create(groups, TaskSyncUtil.class));
            }
            EventBus.getDefault().post(CodeEvent.withCode3(TaskSyncUtil.class));
        }

        /* There were some errors */
        return false;
    }

    /**
     * Returns null instead of throwing, so callers must check. A UserRecoverableAuthException is a
     * GoogleAuthException, so it is swallowed here as well.
     */
    public static GoogleCredential authorize(final Context context, final ReminderSettings account) {
        GoogleCredential credential = null;

        try {
            credential = TasksApiClient.getCredential(context, account.getAccountName());
        } catch(IOException e) {
            Log.e("TaskSyncingUtil", "An IOException occurred while authorizing the user. Exception: " + e.getLocalizedMessage());
        } catch(GoogleAuthException e) {
            Log.e("TaskSyncingUtil", "An GoogleAuthException occurred while authorizing the user. Exception: " + e.getLocalizedMessage());
        }

        return credential;
    }

    /**
     * Null is ignored. Otherwise the alarm service is asked to delete the task's alarm.
     */
    public static void cancelReminder(final Context context, final ReminderTask task) {
        if(task != null) {
            AlarmManagingService.startServiceWithData(context, "delete", (Serializable) task);
        }
    }
}
