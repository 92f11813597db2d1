/*
 * Holds an animation interpolator and an overlay color, each created once when the file loads and
 * shared across the package.
 */
package com.daldezo.reminderui.calendar

import android.graphics.Color
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt

/**
 * A factor of 1.5 slows the ease-out more sharply than the default factor of 1.
 */
internal val interpolator = DecelerateInterpolator(1.5f)

@ColorInt
internal val overlayColor = Color.parseColor("#50000000")
