/*
 * Grows or shrinks a view by setting the same value on both scale axes each frame: the mix of
 * start and end at the given progress, passed through the interpolator.
 */
package com.daldezo.reminder.ui.animation.animators;

import android.view.View;
import android.view.animation.Interpolator;

public class PopAnimator extends ViewAnimator
{

    private float currentValue;

    public PopAnimator(final View view, final long duration) {
        super(view, duration);
    }

    @Override
    protected void applyValue(View view, Interpolator interpolator, float startValue, float endValue, float progress) {
        currentValue = interpolator.getInterpolation(startValue + (endValue - startValue) * progress);

        view.setScaleX(currentValue);
        view.setScaleY(currentValue);
    }

}
