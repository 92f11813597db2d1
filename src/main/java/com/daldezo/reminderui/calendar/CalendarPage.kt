package com.daldezo.reminderui.calendar

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Month

/**
 * Represents a single page of the calendar.
 */
internal data class CalendarPage(
    val startDay: CalendarDay,
    val endDay: CalendarDay,
    
    val monthStartDay: CalendarDay,
    val monthEndDay: CalendarDay,
    
    val month: Month,
    val daysOfWeek: List<DayOfWeek>,
    
    val days: List<CalendarDay>
)
