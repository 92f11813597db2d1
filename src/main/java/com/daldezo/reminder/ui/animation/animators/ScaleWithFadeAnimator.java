/*
 * Scales like ScaleAnimator and sets alpha from the raw progress: it falls from 1 to 0 when start
 * exceeds end and rises from 0 to 1 otherwise, so the elastic interpolator only shapes the scale.
 */
package com.daldezo.reminder.ui.animation.animators;

import android.view.View;
import android.view.animation.Interpolator;

public class ScaleWithFadeAnimator extends ScaleAnimator
{

    public ScaleWithFadeAnimator(final View view, final long duration) {
        super(view, duration);
    }

    @Override
    protected void applyValue(View view, Interpolator interpolator, float startValue, float endValue, float progress) {
        super.applyValue(view, interpolator, startValue, endValue, progress);
        view.setAlpha(startValue > endValue ? 1f - progress : progress);
    }

}
