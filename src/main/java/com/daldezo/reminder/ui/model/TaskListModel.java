/*
 * Loads reminder tasks for a list screen and reports them through the TaskListView callbacks.
 * loadTasks refuses to overlap loads, then loadTasksAsync hands a worker function to the inherited
 * execute. The worker queries or searches depending on type and sorts with ReminderComparator. On
 * success the model sets the exhausted flag, shows the tasks and ends loading; on failure it ends
 * loading and shows the error. setView must be called before any load, because view is used
 * without a null check. type survives recreation through saveState and restoreState.
 */
package com.daldezo.reminder.ui.model;

import android.content.Context;
import android.os.Bundle;

import com.daldezo.reminder.repository.ReminderDataSource;
import com.daldezo.reminder.repository.ReminderQuery;
import com.daldezo.reminder.repository.ReminderRepository;
import com.daldezo.reminder.model.ReminderTask;
import com.daldezo.reminder.model.TaskCounts;
import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.ReminderComparator;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class TaskListModel extends PaginatedModel {
    
    private static final Class<?> TAG = TaskListModel.class;
    
    /**
     * Bundle key under which saveState stores type and restoreState reads it back.
     */
    private static final String TASKS_TYPE_KEY = AndroidUtils.buildClassKey(TAG, "tasks_type");
    
    
    private TaskListView view;
    /**
     * Selects the data source call in queryTasks: 1 queries, 2 searches, and any other value
     * yields an empty list.
     */
    private int type;
    
    
    public TaskListModel(int type) {
        this.type = type;
    }
    
    
    private void loadTasksAsync(Context context, ReminderDataSource source, ReminderQuery query) {
        execute(new Function<String, ArrayList<ReminderTask>>() {
            @Override
            public ArrayList<ReminderTask> apply(String string) throws Exception {
                // The String argument from execute is ignored, and the list is sorted in place
                // before it reaches the success consumer.
                final ArrayList<ReminderTask> tasks = queryTasks(context, source, query);
                Collections.sort(tasks, new ReminderComparator());
                return tasks;
            }
        }, new Consumer<ArrayList<ReminderTask>>() {
            @Override
            public void accept(ArrayList<ReminderTask> tasks) throws Exception {
                // A limit of -1 means no limit, so a single load is the last one; otherwise a
                // short page ends paging. With limit 20, 12 tasks mark the data as exhausted,
                // while 20 tasks leave more to load.
                setDatabaseExhausted((query.getLimit() == -1) || (tasks.size() < query.getLimit()));
                view.showTasks(tasks);
                resetLoading();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Loading is reset before the error reaches the view, so the progress indicator is
                // hidden first.
                resetLoading();
                view.showError(e);
            }
        });
    }
    
    private ArrayList<ReminderTask> queryTasks(Context context, ReminderDataSource source, ReminderQuery query) {
        ArrayList<ReminderTask> tasks = null;
        
        switch(type) {
            case 1 :
                tasks = source.query(context, query);
                break;
            case 2 :
                tasks = source.search(context, query);
                break;
            default :
                // An unknown type, including the -1 that restoreState falls back to when the key
                // is absent, returns an empty list rather than null.
                tasks = new ArrayList<>();
                break;
        }
        
        return tasks;
    }
    
    private ReminderDataSource getRepository() {
        // A data source is obtained through ReminderRepository.create() on every call; this model
        // keeps no reference to it.
        return ReminderRepository.create();
    }
    
    public ReminderTask findTask(Context context, ReminderTask task) {
        // Returns whatever the repository's updateTask returns for the given task; loadTask runs
        // this through execute.
        return getRepository().updateTask(context, task);
    }
    
    public TaskCounts getSummary(Context context) {
        return getRepository().getStatistics(context);
    }
    
    public ArrayList<ReminderTask> filterTasks(Context context, ArrayList<ReminderTask> tasks) {
        // Returns the repository's updateTasks result for the given list.
        return getRepository().updateTasks(context, tasks);
    }
    
    public void loadSummary(final Context context, Consumer<TaskCounts> counts) {
        // Only a success consumer is passed here, unlike loadTasksAsync, which also supplies an
        // error consumer.
        execute(new Function<String, TaskCounts>() {
            @Override
            public TaskCounts apply(String string) throws Exception {
                return getSummary(context);
            }
        }, counts);
    }
    
    public void loadTasks(Context context, ReminderQuery query) {
        // A load starts only when isLoading() returns false. Progress is shown after the request has
        // been handed to execute.
        if(!isLoading()) {
            setStopped(false);
            loadTasksAsync(context, getRepository(), query);
            view.showProgress();
        }
    }
    
    public void loadTask(final Context context, final ReminderTask task, Consumer<ReminderTask> output) {
        execute(new Function<String, ReminderTask>() {
            @Override
            public ReminderTask apply(String string) throws Exception {
                return findTask(context, task);
            }
        }, output);
    }
    
    public void prepareTasksAsync(final Context context, final ArrayList<ReminderTask> tasks, Consumer<ArrayList<ReminderTask>> output) {
        execute(new Function<String, ArrayList<ReminderTask>>() {
            @Override
            public ArrayList<ReminderTask> apply(String string) throws Exception {
                return sortTasks(context, tasks);
            }
        }, output);
    }
    
    public ArrayList<ReminderTask> sortTasks(Context context, ArrayList<ReminderTask> tasks) {
        // Passes the list to the repository's deleteAll and returns its result; prepareTasksAsync
        // runs this through execute.
        return getRepository().deleteAll(context, tasks);
    }
    
    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        
        if(bundle != null) {
            // A missing key yields -1, which queryTasks turns into an empty result; a null bundle
            // keeps the constructor's type.
            type = bundle.getInt(TASKS_TYPE_KEY, -1);
        }
    }
    
    public void setView(TaskListView view) {
        this.view = view;
    }
    
    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        // bundle must be non-null here.
        bundle.putInt(TASKS_TYPE_KEY, type);
    }
    
    @Override
    public void resetLoading() {
        // Hides progress before the base class clears its loading state; both the success and
        // error paths of loadTasksAsync end here.
        view.hideProgress();
        super.resetLoading();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    public void refresh() {
        // Clears the exhausted flag that loadTasksAsync sets; the next successful load sets it
        // again from its own result size.
        setDatabaseExhausted(false);
    }
    
    /**
     * Callbacks the model drives: showProgress after a load is handed off, showTasks with the
     * sorted list, showError on failure, and hideProgress from resetLoading.
     */
    public static interface TaskListView {
        void showTasks(ArrayList<ReminderTask> tasks);
        void showError(Throwable error);
        void showProgress();
        void hideProgress();
    }
    
}
