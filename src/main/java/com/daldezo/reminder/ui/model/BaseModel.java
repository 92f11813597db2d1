/*
 * Runs background tasks and delayed callbacks with RxJava and keeps every resulting subscription
 * in one CompositeDisposable, so a single stop() call cancels them together. Both onPause and
 * onStop call stop(), so pending work is dropped whenever the model pauses or stops. The other
 * lifecycle and state hooks are empty, for subclasses to override.
 */
package com.daldezo.reminder.ui.model;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class BaseModel implements StatefulSettingsView {

    private CompositeDisposable subscriptions = new CompositeDisposable();

    protected BaseModel() {

    }

    /**
     * clear() disposes the held subscriptions but leaves the composite usable, so later
     * addSubscription calls still work after stop(); dispose() would make every later add be
     * disposed at once.
     */
    private void dispose() {
        this.subscriptions.clear();
    }

    public void stop() {
        dispose();
    }

    protected final void addSubscription(final Disposable subscription) {
        subscriptions.add(subscription);
    }

    public final void scheduleDelayed(final Consumer<Long> onNext, final long delay) {
        // The timer emits 0L once, after delay milliseconds, and onNext runs on the main thread.
        addSubscription(Observable.timer(delay, TimeUnit.MILLISECONDS)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(onNext));
    }

    public final <T> void execute(final Function<String, T> taskToExecute,
                                         final Consumer<T> onResult) {
        // The default error handler only logs the throwable's localized message.
        execute(taskToExecute, onResult, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("BaseModel", "> An Error Occurred While Performing an Async Operation: " +
                        throwable.getLocalizedMessage());
            }
        });
    }

    public final <T> void execute(final Function<String, T> taskToExecute,
                                  final Consumer<T> onResult,
                                  final Consumer<Throwable> onError) {
        // The task always receives the constant "BaseModel" as input and runs on an io thread. Its
        // result or error is delivered on the main thread. In RxJava 2, a null result from the
        // task reaches onError as a NullPointerException.
        addSubscription(Observable.just("BaseModel")
                                .map(taskToExecute)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(onResult, onError));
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
     * Because stop() runs here, a result still pending at pause is never delivered, even after
     * onResume.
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
