/*
 * Bundles packed ARGB text colors for disabled, enabled and selected calendar days.
 */
package com.daldezo.reminderui.calendar

import androidx.annotation.ColorInt

internal data class CalendarDayTextColors(
    @ColorInt val disabled: Int,
    @ColorInt val enabled: Int,
    @ColorInt val selected: Int
)
