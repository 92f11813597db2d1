// Stand-in for firebase-jobdispatcher's JobService (not served by Maven Central). GooglePlayDriver's
// alarm starts this service with the job's tag; it runs onStartJob, and stops once the job is
// finished (onStartJob returned false, or jobFinished was called).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;

public abstract class JobService extends Service {

    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private final HashSet<String> running = new HashSet<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent != null ? intent.getStringExtra(EXTRA_TAG) : null;
        if(tag == null || running.contains(tag)) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        final Job scheduled = GooglePlayDriver.takeScheduled(tag);
        final JobParameters job = scheduled != null ? scheduled : new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }
        };
        running.add(tag);
        if(!onStartJob(job)) {
            running.remove(tag);
            stopIfIdle();
        }
        return START_NOT_STICKY;
    }

    /**
     * Ends a job that onStartJob left running. A one-off job that asks for it is scheduled again;
     * a recurring one runs again at its next alarm anyway.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        running.remove(job.getTag());
        if(needsReschedule && job instanceof Job && !((Job) job).isRecurring()) {
            new GooglePlayDriver(this).schedule((Job) job);
        }
        stopIfIdle();
    }

    @Override
    public void onDestroy() {
        for(final String tag : new HashSet<>(running)) {
            onStopJob(new JobParameters() {
                @Override
                public String getTag() {
                    return tag;
                }
            });
        }
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopIfIdle() {
        if(running.isEmpty()) {
            stopSelf();
        }
    }
}
