package com.daldezo.reminderui.calendar

/**
 * Represents a collection of [CalendarDay] items.
 */
@JvmInline
internal value class CalendarDays(val days: List<CalendarDay>)
