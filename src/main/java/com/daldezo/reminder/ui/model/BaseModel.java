package com.daldezo.reminder.ui.model;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Base for models whose async work all goes through addSubscription. stop() runs on both pause and
 * stop.
 */
public class BaseModel implements StatefulModelLifecycle {

    private a.a.b.a_2 subscriptions = new a.a.b.a_2();

    protected BaseModel() {

    }

    private void dispose() {
        this.subscriptions.c();
    }

    public void stop() {
        dispose();
    }

    protected final void addSubscription(final a.a.b.b_2 subscription) {
        subscriptions.a(subscription);
    }

    /**
     * The delay is in milliseconds.
     */
    public final void scheduleDelayed(final a.a.d.d<Long> onNext, final long delay) {
        addSubscription(a.a.b_2.a(delay, TimeUnit.MILLISECONDS)
                                .b(a.a.a.b.a_2.a())
                                .a(a.a.a.b.a_2.a())
                                .a(onNext));
    }

    /**
     * Variant without an error handler. Failures are only logged with their localized message and
     * never reach the caller.
     */
    public final <T> void execute(final a.a.d.e<String, T> taskToExecute,
                                         final a.a.d.d<T> onResult) {
        execute(taskToExecute, onResult, new a.a.d.d<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                Log.e("BaseModel", "> An Error Occurred While Performing an Async Operation: " +
                        throwable.getLocalizedMessage());
            }
        });
    }

    public final <T> void execute(final a.a.d.e<String, T> taskToExecute,
                                  final a.a.d.d<T> onResult,
                                  final a.a.d.d<Throwable> onError) {
        addSubscription(a.a.b_2.a("BaseModel")
                                .a(taskToExecute)
                                .b(a.a.g.a_2.b())
                                .a(a.a.a.b.a_2.a())
                                .a(onResult, onError));
    }

    @Override
    public void restoreState(final Bundle savedState) {

    }

    @Override
    public void saveState(final Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Pausing calls stop() just as onStop does, so stop() can run twice in one pause-then-stop
     * sequence, and overrides must tolerate that.
     */
    @Override
    public void onPause() {
        stop();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {
        stop();
    }

}
