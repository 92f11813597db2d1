package com.daldezo.reminderui.calendar

import org.threeten.bp.Month

/**
 * Represents a single calendar day.
 *
 * @param day The day of month.
 * @param month The month of this particular [day].
 * @param year The year of this particular [day].
 * @param monthLength The length of the [month] month.
 */
internal data class CalendarDay(
    val day: Int,
    val firstDayOfMonth: Int,
    val month: Month,
    val year: Int,
    val monthLength: Int
)
