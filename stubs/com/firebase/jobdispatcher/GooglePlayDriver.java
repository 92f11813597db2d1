// Stand-in for firebase-jobdispatcher's GooglePlayDriver (not served by Maven Central). Instead of
// Google Play services it schedules each job on AlarmManager: when the alarm fires, the job's
// JobService is started and runs onStartJob.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.HashMap;

public final class GooglePlayDriver implements Driver {

    /** Jobs scheduled in this process, by tag, so that cancelAll can find their alarms. */
    private static final HashMap<String, Job> scheduled = new HashMap<>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int schedule(Job job) {
        synchronized(scheduled) {
            if(scheduled.containsKey(job.getTag()) && !job.shouldReplaceCurrent()) {
                return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            }
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final long delay = job.getTrigger().getWindowStart() * 1000L;
            final PendingIntent operation = createOperation(context, job);
            if(job.isRecurring()) {
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + delay, Math.max(delay, 60_000L), operation);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, operation);
            }
            scheduled.put(job.getTag(), job);
        }
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public int cancelAll() {
        synchronized(scheduled) {
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for(Job job : scheduled.values()) {
                final PendingIntent operation = createOperation(context, job);
                alarmManager.cancel(operation);
                operation.cancel();
            }
            scheduled.clear();
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    /** The job whose alarm fired; a one-off job is no longer scheduled from then on. */
    static Job takeScheduled(String tag) {
        synchronized(scheduled) {
            final Job job = scheduled.get(tag);
            if(job != null && !job.isRecurring()) {
                scheduled.remove(tag);
            }
            return job;
        }
    }

    private static PendingIntent createOperation(Context context, Job job) {
        final Intent intent = new Intent(context, job.getService()).putExtra(JobService.EXTRA_TAG, job.getTag());
        return PendingIntent.getService(context, job.getTag().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
