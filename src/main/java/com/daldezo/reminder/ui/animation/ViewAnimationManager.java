/*
 * Keeps at most one animation per view, stored in a map keyed by the view, and offers fade and
 * scale helpers that all end in the private animate method. animate cancels the view's previous
 * animator, builds a new one from AnimationFactory for the requested type, sets its values, repeat
 * and listener, starts it and stores it. release tears down every stored animator and drops the
 * map, so it must be the last call on an instance.
 */
package com.daldezo.reminder.ui.animation;

import android.view.View;

import com.daldezo.reminder.ui.animation.animators.ViewAnimator;
import com.daldezo.reminder.ui.animations.AnimationFactory;

import java.util.HashMap;
import java.util.Iterator;

public class ViewAnimationManager
{

    /**
     * Holds the last animator started for each view; an entry stays until the view is animated
     * again, cancelled, or the manager is released.
     */
    private HashMap<View, ViewAnimator> animators = new HashMap<>();

    private boolean released = false;

    private ViewAnimationManager() {
        // no impl
    }

    public static ViewAnimationManager create() {
        return new ViewAnimationManager();
    }

    private void animate(
            final AnimationType type,
            final View view,
            final float startValue,
            final float endValue,
            final long duration,
            int repeatCount,
            final boolean repeat,
            final ViewAnimator.AnimationListener listener
    ) {
        // Equal start and end values start nothing and never call the listener; for example,
        // fadeIn on a view whose alpha is already 1 does nothing.
        if(type != null && view != null && startValue != endValue) {
            // Cancelling first keeps two animators from writing the same view at once.
            cancel(view);

            final ViewAnimator animator = AnimationFactory.create(type, view, duration);
            animator.setStartValue(startValue);
            animator.setEndValue(endValue);
            animator.setRepeatCount(repeatCount);
            animator.setRepeat(repeat);
            animator.setListener(listener);
            animator.start();

            animators.put(view, animator);
        }
    }

    private void animate(
            final AnimationType type,
            final View view,
            final float startValue,
            final float endValue,
            final long duration,
            final boolean repeat,
            final ViewAnimator.AnimationListener listener
    ) {
        // The -1 repeat count only takes effect when repeat is true, where ViewAnimator hands it
        // to ValueAnimator, which treats -1 as repeating forever.
        animate(type, view, startValue, endValue, duration, -1, repeat, listener);
    }

    /**
     * Removes the view's animator from the map and releases it only while it is still running; a
     * finished animator is simply dropped.
     */
    public void cancel(final View view) {
        final ViewAnimator animator = animators.remove(view);

        if(animator != null && animator.isRunning()) {
            animator.release();
        }
    }

    public void fade(
            final View view,
            final float startValue,
            final float endValue,
            final long duration,
            final ViewAnimator.AnimationListener listener
    ) {
        animate(AnimationType.FADING, view, startValue, endValue, duration, false, listener);
    }

    public void fadeIn(final View view, final long duration, final ViewAnimator.AnimationListener listener) {
        // Starts from the current alpha, so a view already at 0.5 animates only from 0.5 to 1.
        fade(view, view.getAlpha(), 1f, duration, listener);
    }

    public void fadeOut(final View view, final long duration, final ViewAnimator.AnimationListener listener) {
        fade(view, view.getAlpha(), 0f, duration, listener);
    }

    public void scale(
            final View view,
            final float startValue,
            final float endValue,
            final long duration,
            final boolean repeat,
            final ViewAnimator.AnimationListener listener
    ) {
        animate(AnimationType.SCALING, view, startValue, endValue, duration, repeat, listener);
    }

    public void scaleIn(final View view, final long duration) {
        scaleIn(view, duration, null);
    }

    public void scaleIn(final View view, final long duration, final ViewAnimator.AnimationListener listener) {
        // Starts from the current horizontal scale, so a view already at full size gives equal
        // values and nothing runs.
        scale(view, view.getScaleX(), 1f, duration, false, listener);
    }

    public void release() {
        // Guarded by released so a second call does nothing; after the first call the map is null,
        // so no other method may be used on this manager.
        if(!released) {
            ViewAnimator animator;

            for(Iterator<ViewAnimator> iterator = animators.values().iterator(); iterator.hasNext(); ) {
                animator = iterator.next();

                if(animator != null) {
                    animator.release();
                }
            }

            animators.clear();
            animators = null;

            released = true;
        }
    }

    public void fadeIn(final View view, final long duration) {
        // fades the view in, without a listener
        fadeIn(view, duration, null);
    }

    public void scaleOut(final View view, final long duration, final ViewAnimator.AnimationListener listener) {
        scale(view, view.getScaleX(), 0f, duration, false, listener);
    }

}
