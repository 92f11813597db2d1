/*
 * Moves a view vertically by setting translationY each frame to the mix of start and end at the
 * given progress, passed through the interpolator.
 */
package com.daldezo.reminder.ui.animation.animators;

import android.view.View;
import android.view.animation.Interpolator;

public class VerticalTranslationAnimator extends ViewAnimator
{

    public VerticalTranslationAnimator(final View view, final long duration) {
        super(view, duration);
    }

    @Override
    protected void applyValue(View view, Interpolator interpolator, float startValue, float endValue, float progress) {
        view.setTranslationY(interpolator.getInterpolation(startValue + (endValue - startValue) * progress));
    }

}
