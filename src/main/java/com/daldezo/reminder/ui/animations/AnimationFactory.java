/*
 * Maps an AnimationType to a new ViewAnimator for the given view and duration by testing each
 * known type in turn. Null is returned when no branch matches, so callers must check the result.
 */
package com.daldezo.reminder.ui.animations;

import android.view.View;

import com.daldezo.reminder.ui.animation.AnimationType;
import com.daldezo.reminder.ui.animation.animators.AlphaAnimator;
import com.daldezo.reminder.ui.animation.animators.PopAnimator;
import com.daldezo.reminder.ui.animation.animators.PopWithFadeAnimator;
import com.daldezo.reminder.ui.animation.animators.RotationAnimator;
import com.daldezo.reminder.ui.animation.animators.ScaleAnimator;
import com.daldezo.reminder.ui.animation.animators.ScaleWithFadeAnimator;
import com.daldezo.reminder.ui.animation.animators.VerticalTranslationAnimator;
import com.daldezo.reminder.ui.animation.animators.ViewAnimator;

public class AnimationFactory {

	/**
	 * Each call builds a fresh animator; nothing is cached or shared between views.
	 */
	public static ViewAnimator create(AnimationType type, View view, long animationDuration) {
		ViewAnimator animationInfo=null;
		// The constant is on the left of equals, so a null type falls through to the end and
		// returns null instead of throwing.
		if(AnimationType.FADING.equals(type)) {
			animationInfo=new AlphaAnimator(view, animationDuration);
		} else if(AnimationType.SCALING.equals(type)) {
			animationInfo=new ScaleAnimator(view, animationDuration);
		} else if(AnimationType.SCALING_WITH_FADING.equals(type)) {
			animationInfo=new ScaleWithFadeAnimator(view, animationDuration);
		} else if(AnimationType.POPPING.equals(type)) {
			animationInfo=new PopAnimator(view, animationDuration);
		} else if(AnimationType.POPPING_WITH_FADING.equals(type)) {
			animationInfo=new PopWithFadeAnimator(view, animationDuration);
		} else if(AnimationType.VERTICAL_TRANSLATION.equals(type)) {
			animationInfo=new VerticalTranslationAnimator(view, animationDuration);
		} else if(AnimationType.ROTATION.equals(type)) {
			animationInfo=new RotationAnimator(view, animationDuration);
		}
		return animationInfo;
	}
	
}
