/*
 * Serializable cell model for a calendar grid: an optional CalendarTime for the date, plus a count
 * and selected and enabled flags. Setters return this, so a day can be configured in one chain.
 * The date-reading methods guard every access with hasCalendar, so a day without a calendar
 * renders as zeros instead of failing.
 */
package com.daldezo.reminder.model;

import java.io.Serializable;

/**
 * A day of the calendar along with its item count and selection state.
 */
public class CalendarDay implements Serializable {

    private CalendarTime calendar;
    private int count;
    private boolean selected;
    private boolean enabled;

    /**
     * Builds a cell with no calendar, a count of 0 and both flags off.
     */
    public CalendarDay() {
        this(null, 0, false, false);
    }

    public CalendarDay(CalendarTime calendar, int count, boolean selected, boolean enabled) {
        this.calendar = calendar;
        this.count = count;
        this.selected = selected;
        this.enabled = enabled;
    }

    public CalendarDay setCount(final int count) {
        this.count = count;
        return this;
    }

    public CalendarDay setCalendar(CalendarTime calendar) {
        this.calendar = calendar;
        return this;
    }

    public CalendarDay setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public CalendarTime getCalendar() {
        return calendar;
    }

    public CalendarDay setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean hasCalendar() {
        return (calendar != null);
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds a compact key from the date parts, using the zero-based month CalendarTime stores.
     * For example, day 7 and month 11 give D7M11Y followed by the year, and a day without a
     * calendar gives D0M0Y0.
     */
    public String toKeyString() {
        final StringBuilder builder = new StringBuilder();

        builder.append("D")
                .append(hasCalendar() ? calendar.getDay() : 0)
                .append("M")
                .append(hasCalendar() ? calendar.getMonth() : 0)
                .append("Y")
                .append(hasCalendar() ? calendar.getYear() : 0);

        return builder.toString();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        builder.append("CalendarDay: day -> ").append(hasCalendar() ? calendar.getDay() : 0)
                .append(", month -> ").append(hasCalendar() ? calendar.getMonth() : 0)
                .append(", year -> ").append(hasCalendar() ? calendar.getYear() : 0)
                .append("; count -> ").append(count);

        return builder.toString();
    }

}
