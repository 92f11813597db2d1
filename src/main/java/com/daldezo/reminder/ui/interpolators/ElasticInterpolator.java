/*
 * Eases from 0 to 1 with an overshoot: a quadratic rise up to split, then a sine wobble around 1
 * that shrinks to nothing at input 1.
 */
package com.daldezo.reminder.ui.interpolators;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
	
	public final float amplitude;
	public final float split;
	public final float splitValue;
	public final int oscillations;
	
	private float progress;
	
	
	public ElasticInterpolator() {
		this(0.125f);
	}
	
	
	public ElasticInterpolator(float amplitude) {
		this(amplitude, 2);
	}
	
	
	public ElasticInterpolator(float amplitude, int oscillations) {
		this(amplitude, 0.1f, oscillations);
	}
	
	
	public ElasticInterpolator(float amplitude, float split, int oscillations) {
		this.amplitude=amplitude;
		this.split=split;
		this.oscillations=oscillations;
		// evaluated with the oscillation count set, so both parts of the curve meet at split
		this.splitValue=getInterpolation(split);
	}
	
	
	@Override
	public float getInterpolation(float input) {
		
		if(input<split) {
			this.progress=input/split-1f;
			return ((-(progress*progress))+1)*splitValue;
		}
		
		this.progress=(input-1f);
		
		// With the defaults (amplitude 0.125, split 0.1, 2 oscillations), input 0.1 gives progress
		// -0.9. sin(-7.2) is about -0.794, so the result is about 1.089. That is the splitValue
		// the first part rises to.
		return ((float) ((progress*amplitude)*Math.sin(4*oscillations*progress)+1));
		
	}
	
}
