/*
 * Runs a recurring background job that performs a sync through RequestTask. startScheduler
 * registers the job with FirebaseJobDispatcher under a fixed tag, replacing any current one, and
 * stopScheduler cancels all of the dispatcher's jobs. The dispatcher then calls onStartJob, which
 * runs the task asynchronously and reports back through jobFinished. onStopJob cancels the task
 * held in syncTask.
 */
package com.daldezo.reminder.services;

import android.util.Log;

import com.daldezo.reminder.data.TaskDatabase;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.tasks.RequestTask;
import com.daldezo.reminder.tasks.callback.ResultCallback;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Trigger;

public class SyncScheduler extends JobService {


    private RequestTask<Boolean> syncTask;


    public static boolean stopScheduler(FirebaseJobDispatcher dispatcher) {
        Log.e("SyncScheduler", "Stopping the Scheduler...");
        // True only when the dispatcher is non-null and cancelAll returns 0. A null dispatcher
        // gives false.
        return dispatcher != null && dispatcher.cancelAll() == 0;
    }

    public static boolean startScheduler(FirebaseJobDispatcher dispatcher, ReminderSettings reminderSettings) {
        Log.e("SyncScheduler", "Starting the Scheduler...");

        // Both arguments must be non-null. The job may run between intervalSeconds and
        // intervalSeconds + 60 seconds later; for example, 3600 gives a 3600 to 3660 s window.
        final int intervalSeconds = ReminderSettings.getIntervalSeconds(reminderSettings.getSyncInterval());

        final Job job = dispatcher.newJobBuilder().setService(SyncScheduler.class)
                                    .setTag("SyncScheduler")
                                    .setConstraints(new int[]{2})
                                    .setTrigger(Trigger.executionWindow(intervalSeconds, intervalSeconds + 60))
                                    .setLifetime(2)
                                    .setRecurring(true)
                                    .setReplaceCurrent(true)
                                    .build();

        return dispatcher.schedule(job) == 0;
    }


    @Override
    public boolean onStartJob(final JobParameters job) {
        syncTask = RequestTask.newInstance(this, TaskDatabase.getInstance(this).loadSettings(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean result) {
                // A false result asks the dispatcher to reschedule, and a true one ends the run.
                SyncScheduler.this.jobFinished(job, !result);
            }

            @Override
            public void onError(final Exception error) {
                SyncScheduler.this.jobFinished(job, true);
            }
        });

        syncTask.execute();

        // True keeps the job open until jobFinished is called from one of the callbacks.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters job) {
        if(syncTask != null) {
            syncTask.cancel(true);
        }

        // True asks the dispatcher to retry the job that was stopped.
        return true;
    }

}
