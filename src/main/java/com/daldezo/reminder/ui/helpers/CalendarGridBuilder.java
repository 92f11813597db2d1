/*
 * Builds a 42-cell calendar grid (six rows of seven days) for a month view. getWeekStart picks the
 * first cell, backing into the previous month when needed. createDayItems walks 42 consecutive
 * days from that cell, wrapping each in a CalendarDayAdapter and marking which days are selected.
 * getRangeEnd reports the last millisecond the same grid covers, and unwrapItems turns the adapter
 * list back into plain CalendarDay models.
 */
package com.daldezo.reminder.ui.helpers;

import android.content.Context;

import com.daldezo.reminder.adapter.item.CalendarDayAdapter;
import com.daldezo.reminder.model.CalendarDay;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.util.AndroidUtils;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Locale;

public class CalendarGridBuilder {

    /**
     * Selected days run from midnight of currentTime's day up to, but not including, the first day
     * of the following month. For example, for the 20th of a 30-day month, cells 20 to 30 are
     * selected, while earlier days and next-month cells stay unselected.
     */
    public static ArrayList<CalendarDayAdapter> createDayItems(Context context, CalendarTime currentTime) {
        ArrayList<CalendarDayAdapter> items = new ArrayList<>();

        final Locale locale = AndroidUtils.getLocale(context);
        final CalendarTime time = new CalendarTime(locale, currentTime.toEpochMillis(context)).clearTime();
        // This is a fresh copy because the loop below advances it in place with nextDay.
        final CalendarTime startTime = new CalendarTime(locale, getWeekStart(context, currentTime).toEpochMillis(context));
        final CalendarTime endTime = (new CalendarTime(locale, time.toEpochMillis(context))).setDay(1)
                                                                                           .clearTime()
                                                                                           .nextMonth();

        final long selectionStart = time.toEpochMillis(context);
        final long selectionEnd = endTime.toEpochMillis(context);

        // 6 rows of 7 days
        for(int i = 0; i < 42; i++) {
            final long dayMillis = startTime.toEpochMillis(context);
            final CalendarTime dayTime = new CalendarTime(locale, dayMillis);

            final CalendarDay day = new CalendarDay(dayTime, 0, false, false);
            // The half-open check excludes the first of the next month, since selectionEnd is
            // exactly that midnight.
            day.setSelected(dayMillis >= selectionStart && dayMillis < selectionEnd);
            final CalendarDayAdapter adapter = new CalendarDayAdapter(day);

            items.add(adapter);

            startTime.nextDay(context);
        }

        return items;
    }

    /**
     * Throws NullPointerException on a null list. Each adapter's item must be a CalendarDay or the
     * cast throws ClassCastException. Order is preserved and the result is presized to the input.
     */
    public static ArrayList<CalendarDay> unwrapItems(ArrayList<CalendarDayAdapter> adapters) {
        Preconditions.checkNotNull(adapters);

        final int size = adapters.size();
        final ArrayList<CalendarDay> items = new ArrayList<>(size);

        for(int i = 0; i < size; i++) {
            items.add((CalendarDay) adapters.get(i).getItem());
        }

        return items;
    }

    /**
     * A localized weekday of 1 means the day itself starts the grid; otherwise the last dayOfWeek
     * - 1 days of the previous month come first. Example: weekday 3 with a 31-day previous month
     * gives offset 1, so the grid starts on day 30, showing 30 and 31 before the given day when
     * that day is the 1st.
     */
    public static CalendarTime getWeekStart(Context context, CalendarTime calendarTime) {
        final Locale locale = AndroidUtils.getLocale(context);
        CalendarTime weekStart = new CalendarTime(locale, calendarTime.toEpochMillis(context)).clearTime();

        final int dayOfWeek = TaskActions.localizeWeekday(locale, weekStart.getDayOfWeek(context));

        // Fills the leading cells of the grid with the last days of the previous month
        if(dayOfWeek != 1) {
            final int offset = dayOfWeek - 2;

            weekStart = new CalendarTime(locale, weekStart.toEpochMillis(context)).clearTime().previousMonth();
            weekStart.setDay(weekStart.getMaxDayOfMonth(context) - offset);
        }

        return weekStart;
    }

    public static CalendarTime getRangeEnd(Context context, CalendarTime calendarTime) {
        final Locale locale = AndroidUtils.getLocale(context);
        final CalendarTime weekStart = getWeekStart(context, calendarTime);
        // Step 42 calendar days to the start of the day after the grid
        for(int i = 0; i < 42; i++) {
            weekStart.nextDay(context);
        }
        // Subtracting 1 ms turns the start of the day after the grid into the last instant of the
        // 42nd cell, giving an inclusive end that matches the cells of createDayItems.
        final long endDate = weekStart.toEpochMillis(context) - 1L;

        return new CalendarTime(locale, endDate);
    }

}
