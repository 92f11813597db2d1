/*
 * Kinds of view animation that ViewAnimationManager passes to AnimationFactory.
 */
package com.daldezo.reminder.ui.animation;

public enum AnimationType
{
    FADING,
    SCALING,
    SCALING_WITH_FADING,
    POPPING,
    POPPING_WITH_FADING,
    VERTICAL_TRANSLATION,
    ROTATION;
    
}
