/*
 * Scales a view uniformly on both axes, the same way PopAnimator does, but replaces the linear
 * default with an ElasticInterpolator. The two-argument constructor animates from 0 to 1 unless
 * other values are set later.
 */
package com.daldezo.reminder.ui.animation.animators;

import android.view.View;
import android.view.animation.Interpolator;

import com.daldezo.reminder.ui.interpolators.ElasticInterpolator;

public class ScaleAnimator extends ViewAnimator
{

    private float currentValue;

    public ScaleAnimator(final View view, final float startValue, final float endValue, final long duration) {
        super(view, startValue, endValue, duration);
        // Set after super so it overrides the linear interpolator that the ViewAnimator
        // constructor installs.
        setInterpolator(new ElasticInterpolator(0.25f, 0.25f, 1));
    }

    public ScaleAnimator(final View view, final long duration) {
        this(view, 0f, 1f, duration);
    }

    @Override
    protected void applyValue(View view, Interpolator interpolator, float startValue, float endValue, float progress) {
        currentValue = interpolator.getInterpolation(startValue + (endValue - startValue) * progress);

        view.setScaleX(currentValue);
        view.setScaleY(currentValue);
    }

}
