/*
 * Base class that drives one view property from a start value to an end value with a ValueAnimator
 * running from 0 to 1. On each frame the update listener hands that fraction to applyValue, which
 * each subclass implements for its own property. The class also listens to its own ValueAnimator
 * and forwards start, repeat, cancel and end to an optional AnimationListener. The setters
 * configure the next start, which builds a fresh ValueAnimator each time, and release cancels the
 * animation and drops every reference.
 */
package com.daldezo.reminder.ui.animation.animators;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class ViewAnimator implements Animator.AnimatorListener {

    private View view;

    private float startValue;
    private float endValue;

    private int repeatCount;

    private long duration;

    private Interpolator interpolator;
    private boolean repeat;

    private boolean cancelled;
    private boolean released;

    private ValueAnimator animator;
    private AnimationListener listener;

    public static final Interpolator linearInterpolator = new LinearInterpolator();


    public ViewAnimator(final View view, final float startValue, final float endValue, final long duration) {
        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
        this.repeatCount = -1; // infinite
        this.duration = duration;
        this.interpolator = linearInterpolator;
        this.repeat = false;
        this.cancelled = false;
        this.released = false;
    }

    public ViewAnimator(final View view, final long duration) {
        this(view, 0f, 1f, duration);
    }

    public void start() {
        // Cancelling the old animator fires its cancel and end callbacks, which set cancelled, so
        // the flag is reset afterwards for the new run.
        cancel();
        cancelled = false;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value is the linear fraction from 0 to 1; each subclass
                        // applies the interpolator itself.
                        applyValue(view, interpolator, startValue, endValue, (Float) animation.getAnimatedValue());
                    }

                }
        );
        animator.addListener(this);
        animator.setDuration(duration);

        // With repeat on, the animation plays forward and then backward for repeatCount extra
        // runs, and endlessly at -1; otherwise it plays once.
        if(repeat) {
            animator.setRepeatCount(repeatCount);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }

        animator.start();
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    protected abstract void applyValue(View view, Interpolator interpolator, float startValue, float endValue, float progress);

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void cancel() {
        if(isRunning()) {
            animator.cancel();
        }
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    /**
     * cancel runs before the references are cleared, so the listener still receives its cancel and
     * end calls; afterwards isRunning returns false.
     */
    public void release() {
        if(!released) {
            cancel();

            animator = null;
            interpolator = null;
            view = null;
            listener = null;
            duration = 0;

            released = true;
        }
    }

    public boolean isRunning() {
        return (animator != null && animator.isRunning());
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if(listener != null) {
            listener.onCancel();
        }

        // Set so that the onAnimationEnd following a cancel reports wasCancelled as true.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(listener != null) {
            listener.onEnd(cancelled);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if(listener != null) {
            listener.onRepeat();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if(listener != null) {
            listener.onStart();
        }
    }

    /**
     * Callbacks with empty bodies, so a caller overrides only the ones it needs; onEnd receives
     * whether the run ended through cancel.
     */
    public static abstract class AnimationListener {

        public void onStart() {

        }

        public void onEnd(final boolean wasCancelled) {

        }

        public void onRepeat() {

        }

        public void onCancel() {

        }
    }

}
