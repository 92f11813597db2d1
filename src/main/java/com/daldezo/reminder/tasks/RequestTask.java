/*
 * Runs one Google Tasks request, or a full sync, on an AsyncTask background thread and reports the
 * outcome to a ResultCallback on the main thread. A static factory or constructor fixes the
 * request type number and the inputs that request needs. doInBackground hands off to dispatch,
 * which picks the worker method by that number. Each worker calls TasksApiClient or TaskSyncUtil.
 * On an exception a worker stores the error and cancels the task, so AsyncTask finishes in
 * onCancelled instead of onPostExecute. As with any AsyncTask, an instance can be executed only
 * once.
 */
package com.daldezo.reminder.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.tasks.callback.ResultCallback;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.util.ArrayList;

/**
 * T is the result type each worker casts to without a check, so it must match what the chosen
 * request type returns, e.g. Boolean for type 9.
 */
public class RequestTask<T> extends AsyncTask<Void, Void, T> {

    private Context context;
    /**
     * Fixed at construction and read only by dispatch to select the worker.
     */
    private int requestType;

    /**
     * Read only by the credential request (type 1).
     */
    private String accountName;
    /**
     * Target list id for list and task requests; type 3 passes it to createTaskList as the new
     * list's title instead.
     */
    private String listId;

    /**
     * Settings handed to TaskSyncUtil.syncTasks by the sync request (type 9), which reads the
     * account name and list id from them.
     */
    private ReminderSettings account;
    /**
     * Credential passed to TasksApiClient by the list and task workers.
     */
    private GoogleCredential credential;
    private Tasks service = null;

    /**
     * The task sent by the insert, update and delete workers (types 6 to 8).
     */
    private Task task;

    /**
     * May be null; every callback call checks for null first.
     */
    private ResultCallback<T> callback;
    /**
     * Set by a worker just before it cancels, so onCancelled can pass the real cause instead of a
     * generic exception.
     */
    private Exception error = null;


    /**
     * Builds a sync request (type 9); the callback receives the true or false result of
     * TaskSyncUtil.syncTasks.
     */
    public static RequestTask<Boolean> newInstance(final Context context, final ReminderSettings account, final ResultCallback<Boolean> callback) {
        return new RequestTask<>(context, 9, account, callback);
    }

    /**
     * Builds a type 2 request that reads every task list of the account, across all pages.
     */
    public static RequestTask<ArrayList<TaskList>> create(final Context context, final GoogleCredential credential, final ResultCallback<ArrayList<TaskList>> callback) {
        return new RequestTask<>(context, 2, credential, callback);
    }

    /**
     * Builds a type 3 request, which creates a task list whose title is the listId argument.
     */
    public static RequestTask<TaskList> create(final Context context, final GoogleCredential credential, final String listId, final ResultCallback<TaskList> callback) {
        return new RequestTask<>(context, 3, credential, listId, callback);
    }

    /**
     * Builds a type 1 request that obtains an OAuth access token for the named account.
     */
    public static RequestTask<GoogleCredential> create(final Context context, final String accountName, final ResultCallback<GoogleCredential> callback) {
        return new RequestTask<>(context, 1, accountName, callback);
    }

    /**
     * Public, unlike the other constructors, so any request type number can be passed; a number
     * outside 1 to 9 makes dispatch return null, and then no callback runs.
     */
    public RequestTask(final Context mContext, final int requestType, final ReminderSettings account, final ResultCallback<T> callback) {
        this.context = mContext;
        this.requestType = requestType;
        this.account = account;
        this.callback = callback;
    }

    private RequestTask(final Context mContext, final int requestType, final GoogleCredential credential, final ResultCallback<T> callback) {
        this.context = mContext;
        this.requestType = requestType;
        this.credential = credential;
        this.callback = callback;
    }

    private RequestTask(final Context mContext, final int requestType, final GoogleCredential credential, final String listId, final ResultCallback<T> callback) {
        this.context = mContext;
        this.requestType = requestType;
        this.credential = credential;
        this.listId = listId;
        this.callback = callback;
    }

    private RequestTask(final Context mContext, final int requestType, final String accountName, final ResultCallback<T> callback) {
        this.context = mContext;
        this.requestType = requestType;
        this.accountName = accountName;
        this.callback = callback;
    }


    /**
     * Returns null if one of the caught exceptions occurs; the cancel makes AsyncTask drop that
     * value.
     */
    private T fetchCredential() {
        GoogleCredential credential = null;

        try {
            credential = TasksApiClient.getCredential(context, accountName);
        } catch(IOException e) {
            e.printStackTrace();
            this.error = e;
            // cancel(true) from inside doInBackground only sets the cancelled flag; the method
            // still returns, and because the flag is set, AsyncTask calls onCancelled rather than
            // onPostExecute.
            cancel(true);
        } catch(UserRecoverableAuthException e) {
            // This catch must stay before the GoogleAuthException one:
            // UserRecoverableAuthException is its subclass, and Java rejects a catch that can
            // never be reached.
            Log.e("RequestPerformer", "A UserRecoverableAuthException Occurred: " + e.getLocalizedMessage());
            this.error = e;
            cancel(true);
        } catch(GoogleAuthException e) {
            Log.e("RequestPerformer", "A GoogleAuthException Occurred: " + e.getLocalizedMessage());
            this.error = e;
            cancel(true);
        }

        // The unchecked cast is correct only when T is GoogleCredential, as the type 1 factory
        // ensures.
        return (T) credential;
    }
    
    private T fetchTaskLists() {
        // Starts as an empty list, which is returned if the call throws; the cancel keeps it from
        // reaching the callback.
        ArrayList<TaskList> taskLists = new ArrayList<>();

        try {
            // TasksApiClient follows next-page tokens, so this holds all lists, not only the first
            // page.
            taskLists = TasksApiClient.getTaskLists(credential);
        } catch(IOException e) {
            this.error = e;
            cancel(true);
        }
    
        return (T) taskLists;
    }
    
    private T fetchTasks() {
        ArrayList<Task> tasks = new ArrayList<>();

        try {
            tasks = TasksApiClient.getTasks(credential, listId);
        } catch(IOException e) {
            this.error = e;
            cancel(true);
        }
    
        return (T) tasks;
    }

    /**
     * Creates a new list on the server, sending listId as its title, and returns the list as the
     * server stored it.
     */
    private T fetchTaskList() {
        TaskList taskList = null;

        try {
            taskList = TasksApiClient.createTaskList(credential, listId);
        } catch(IOException e) {
            this.error = e;
            cancel(true);
        }
    
        return (T) taskList;
    }
    
    private T deleteTaskList() {
        // A Boolean object, so it can be cast to T; it becomes true only once the delete call
        // returns without throwing.
        Boolean status = false;

        try {
            TasksApiClient.deleteTaskList(credential, listId);
            status = true;
        } catch(IOException e) {
            this.error = e;
            cancel(true);
        }
    
        return (T) status;
    }
    
    private T insertTask() {
        Task task = null;

        try {
            task = TasksApiClient.insertTask(credential, listId, this.task);
        } catch(IOException e) {
            this.error = e;
            cancel(true);
        }
    
        return (T) task;
    }
    
    private T updateTask() {
        Task task = null;

        try {
            task = TasksApiClient.updateTask(credential, listId, this.task);
        } catch(IOException e) {
            this.error = e;
            cancel(true);
        }
    
        return (T) task;
    }
    
    private T deleteTask() {
        Boolean status = false;

        try {
            // Only the id of the task field is sent; see TasksApiClient.removeTask.
            TasksApiClient.removeTask(credential, listId, task);
            status = true;
        } catch(IOException e) {
            this.error = e;
            cancel(true);
        }
    
        return (T) status;
    }


    /**
     * Never null: syncTasks logs its failures and reports them as false, so the callback gets
     * onSuccess(false) rather than onError.
     */
    private T runSync() {
        return (T) Boolean.valueOf(
                TaskSyncUtil.syncTasks(context, account)
        );
    }
    
    
    /* Request types: 1 - credential, 2 - task lists, 3 - task list creation, 4 - task list deletion,
     * 5 - tasks, 6 - task insertion, 7 - task update, 8 - task deletion, 9 - sync */
    protected T dispatch(final Void... voids) {
        // Maps request types 1 to 9 as listed above, and any other number to null; e.g. type 4
        // fails three tests and then calls deleteTaskList.
        return requestType == 1 ? fetchCredential() :
               requestType == 2 ? fetchTaskLists() :
               requestType == 3 ? fetchTaskList() :
               requestType == 4 ? deleteTaskList() :
               requestType == 5 ? fetchTasks() :
               requestType == 6 ? insertTask() :
               requestType == 7 ? updateTask() :
               requestType == 8 ? deleteTask() :
               requestType == 9 ? runSync() :
               null;
    }


    @Override
    protected T doInBackground(final Void... voids) {
        // Runs on AsyncTask's background thread, so every worker may block on network calls.
        return dispatch(voids);
    }


    /**
     * Runs on the main thread after any cancel, whether a worker or a caller cancelled; a cancel
     * from a caller leaves error null, so a generic exception is sent.
     */
    @Override
    protected void onCancelled() {
        if(this.error != null) {
            if(callback != null) {
                callback.onError(this.error);
            }
        } else {
            if(callback != null) {
                callback.onError(new Exception("Request Cancelled."));
            }
        }
    }

    @Override
    protected void onPostExecute(T t) {
        // A null result, such as one from an unknown request type, produces no callback at all.
        if(t != null && callback != null) {
            callback.onSuccess(t);
        }
    }

}
