/*
 * Rotates a view each frame to the mix of start and end degrees at the given progress, passed
 * through the interpolator; for example, 0 to 180 at progress 0.5 gives 90 under the linear
 * default.
 */
package com.daldezo.reminder.ui.animation.animators;

import android.view.View;
import android.view.animation.Interpolator;

public class RotationAnimator extends ViewAnimator
{

    private float currentValue;

    public RotationAnimator(final View view, final long duration) {
        super(view, duration);
    }

    @Override
    protected void applyValue(View view, Interpolator interpolator, float startValue, float endValue, float progress) {
        currentValue = interpolator.getInterpolation(startValue + (endValue - startValue) * progress);
        view.setRotation(currentValue);
    }

}
