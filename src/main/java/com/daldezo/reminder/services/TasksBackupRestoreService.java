/*
 * Backs up all reminder tasks to one fixed JSON file in the public Downloads directory and
 * restores them from it, on the worker thread of an IntentService. Callers use startBackup or
 * startRestore, which send an explicit intent carrying an action string, and onHandleIntent
 * dispatches it to backupTasks or restoreTasks. Each job posts a start ProgressEvent on the
 * default EventBus, then a finish event whose payload names the job or its failure. Backup writes
 * through writeFile and restore reads through readFile, and both log I/O errors instead of
 * throwing them. A successful restore also asks for all alarms and the widgets to be refreshed.
 */
package com.daldezo.reminder.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.events.ProgressEvent;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.util.TaskJson;
import com.daldezo.reminder.widget.ReminderBaseAppWidgetProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * A {@link IntentService} subclass. The service
 * serves for restoring / backing up reminder tasks.
 */
public class TasksBackupRestoreService extends IntentService {
    
    /**
     * Action strings carried by the intent; onHandleIntent compares them ignoring case.
     */
    private static final String ACTION_BACKUP = "backup_tasks";
    private static final String ACTION_RESTORE = "restore_tasks";
    
    /**
     * One fixed file name is shared by backup, restore and hasBackupFile, so each new backup
     * replaces the previous one.
     */
    private static final String BACKUP_FILE_NAME = "backup.ai.rem.bk";
    
    
    public TasksBackupRestoreService() {
        super("TasksBackupRestoreService"); // naming the worker thread
    }
    
    /**
     * Returns the whole file as text with a newline after every line, or null when the file is
     * null, missing, not a regular file or empty. On a read error the error is logged and whatever
     * was read up to that point is still returned.
     */
    private String readFile(File file) {
        String result = null;
        
        if(file != null && file.exists() && file.isFile() && file.length() != 0L) { // making sure the passed-in file is appropriate for the reading operation to be performed
            String line = "";
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;
            
            try {
                reader = new BufferedReader(new FileReader(file));
                
                while((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                
            } catch(IOException exception) {
                Log.e("TasksBackupRestoreService", "An Error Occurred while reading the data from the File. Error: " + exception.getLocalizedMessage());
            } finally {
                if(reader != null) {
                    try {
                        reader.close();
                    } catch(IOException exception) {
                        // ignored
                    }
                }
            }
            
            result = builder.toString();
        }
        
        return result;
    }
    
    public static void startBackup(final Context context) {
        sendAction(context, ACTION_BACKUP);
    }
    
    /**
     * Builds an explicit intent for this service so the action reaches onHandleIntent on the
     * worker thread; several requests queue up and run one after another.
     */
    private static void sendAction(final Context context, final String action) {
        final Intent intent = new Intent(context, TasksBackupRestoreService.class);
        intent.setAction(action);
        context.startService(intent);
    }
    
    /**
     * Only checks that the file exists as a regular file; it may still be empty or hold no tasks.
     */
    public static boolean hasBackupFile() {
        final File backupFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), BACKUP_FILE_NAME);
        return (backupFile != null && backupFile.exists() && backupFile.isFile());
    }
    
    /**
     * Writes data to the file, replacing its contents, and returns true only when append and flush
     * finish without error. Empty or null data and a null file return false without touching the
     * disk.
     */
    private boolean writeFile(String data, File file) {
        boolean success = false;
    
        if(!TextUtils.isEmpty(data) && file != null) {
            BufferedWriter writer = null;
        
            try {
                writer = new BufferedWriter(new FileWriter(file));
            
                writer.append(data);
                writer.flush();
            
                success = true;
            } catch(IOException exception) {
                Log.e("TasksBackupRestoreService", "An Error Occurred while writing data into the File. Error: " + exception.getLocalizedMessage());
            } finally {
                if(writer != null) {
                    try {
                        writer.close();
                    } catch(IOException e) {
                        // ignored
                    }
                }
            }
        }
        
        return success;
    }
    
    /**
     * Loads the tasks with the same -1 arguments restoreTasks uses, wraps them as a JSON array
     * under the key data, and writes that object to the backup file.
     */
    private void backupTasks() {
        EventBus.getDefault().post(ProgressEvent.start().withPayload("backup"));
    
        // 1. Retrieving the tasks from the database:
        final ArrayList<ReminderTask> tasks = TaskDatabase.getInstance(TasksBackupRestoreService.this).loadTasks(-1, -1, -1);
        // Starts true, so a null or empty task list finishes as a successful backup although no
        // file is written and any older backup file stays in place.
        boolean written = true;
        
        // 2. Backing up the retrieved tasks:
        if(tasks != null && !tasks.isEmpty()) {
            // 2.1 Converting the tasks to a JSONObject instance:
            final JSONObject json = new JSONObject();
            TaskJson.putJsonArray(json, "data", TaskJson.toJsonArray(tasks));
        
            // 2.2 Getting the reference to the destination file:
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), BACKUP_FILE_NAME);
        
            // 2.3 Writing down the JSON to the file:
            written = writeFile(json.toString(), file);
        }
    
        // The payload tells listeners which job ended: backup on success, backup_failed when
        // writeFile returned false.
        EventBus.getDefault().post(ProgressEvent.finish().withPayload(written ? "backup" : "backup_failed"));
    }
    
    public static void startRestore(final Context context) {
        sendAction(context, ACTION_RESTORE);
    }
    
    /**
     * Merges the backed-up tasks into the database instead of replacing it. A restored task whose
     * Google task id equals an existing task's id goes to updateTasksByGoogleId, and every other
     * restored task is inserted with its Google task id cleared.
     */
    private void restoreTasks() {
        EventBus.getDefault().post(ProgressEvent.start().withPayload("restore"));
        
        // 1. Retrieving / converting the JSON into the tasks:
        final ArrayList<ReminderTask> tasks = TaskJson.parseTasks(TasksBackupRestoreService.this, TaskJson.getJsonArray(TaskJson.parseJson(readFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), BACKUP_FILE_NAME))), "data"));
    
        // 2. Restoring the tasks:
        if(tasks != null && !tasks.isEmpty()) {
            // 2.1 Retrieving the tasks from the database:
            final ArrayList<ReminderTask> existingTasks = TaskDatabase.getInstance(TasksBackupRestoreService.this).loadTasks(-1, -1, -1);
        
            // 2.2 Parsing the lists:
            final ArrayList<ReminderTask> tasksToUpdate = new ArrayList<ReminderTask>();
            boolean hasMatch;
            ReminderTask restoredTask;
            ReminderTask existingTask;
            int tasksCount = tasks.size();
            
            // Both loops run backwards, so removing the entry at i or j does not shift indices
            // that are still to be visited. Example: for restored tasks A and B where only B's id
            // matches an existing task, B moves to tasksToUpdate and A stays in tasks with an
            // empty id and is inserted.
            for(int i = tasksCount - 1; i >= 0; i--) {
                restoredTask = tasks.get(i);
                hasMatch = false;
        
                for(int j = existingTasks.size() - 1; j >= 0; j--) {
                    existingTask = existingTasks.get(j);
            
                    // Only restored tasks that report a Google task id can match, and equals on
                    // that id gives false when the existing task's id is null.
                    if(restoredTask.hasGoogleTaskId() && restoredTask.getGoogleTaskId().equals(existingTask.getGoogleTaskId())) {
                        hasMatch = true;
                        tasksToUpdate.add(restoredTask);
                
                        // Removing the matched pair keeps the restored task out of the insert list
                        // and stops the existing task from matching again.
                        tasks.remove(i);
                        existingTasks.remove(j);
                    }
                }
        
                // Having our restored tasks which do not have a matching existing task counterpart dissociate the previously saved data:
                if(!hasMatch) {
                    restoredTask.setGoogleTaskId("");
                }
            }
        
            // 2.3 Deploying the data into the database:
            TaskDatabase.getInstance(TasksBackupRestoreService.this).insertTasks(tasks);
            TaskDatabase.getInstance(TasksBackupRestoreService.this).updateTasksByGoogleId(tasksToUpdate);
        
            // 2.4 Recreating the tasks' alarms:
            AlarmManagingService.requestRecreateAllAlarms(TasksBackupRestoreService.this);
            ReminderBaseAppWidgetProvider.requestPartialUpdate(TasksBackupRestoreService.this);
            
            EventBus.getDefault().post(ProgressEvent.finish().withPayload("restore"));
        } else {
            // No backup file, or one that could not be read
            EventBus.getDefault().post(ProgressEvent.finish().withPayload("restore_failed"));
        }
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action, and any action other than the two known ones, are ignored
        // without posting any event.
        if(intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if(intent.getAction().equalsIgnoreCase(ACTION_BACKUP)) {
                backupTasks();
            } else if(intent.getAction().equalsIgnoreCase(ACTION_RESTORE)) {
                restoreTasks();
            }
        }
    }
    
}
