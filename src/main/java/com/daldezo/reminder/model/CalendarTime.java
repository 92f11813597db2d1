/*
 * Mutable date-time value split into separate year, month, day, hour, minute, second and
 * millisecond fields. The fields are filled from epoch millis through a locale-specific
 * DateFormatter and converted back with toEpochMillis. The stepping methods change the fields in
 * place and return this, rolling over at day, month and year boundaries. The day-based steps need
 * a Context because they ask DateFormatter for the length of the current month. Setters store
 * values unchecked, and the stepping methods assume the ranges noted on the fields.
 */
package com.daldezo.reminder.model;

import android.content.Context;

import com.daldezo.reminder.util.AndroidUtils;
import com.daldezo.reminder.util.BytePacker;
import com.daldezo.reminder.util.DateFormatter;

import java.io.Serializable;
import java.util.Locale;

/**
 * Holds a date and time split into separate fields and provides helpers for moving between hours, days and months.
 */
public class CalendarTime implements Serializable {

    public static final Locale DEFAULT_LOCALE = Locale.US;

    private int year;   // 0 to inf.
    private int month;  // 0 to 11
    private int day;    // 1 to 31
    private int hour;   // 0 to 23
    private int minute; // 0 to 59
    private int second; // 0 to 59
    private int millisecond; // 0 to 999

    private Locale locale;

    public CalendarTime(final long timeMillis) {
        this(DEFAULT_LOCALE, timeMillis);
    }

    public CalendarTime(final Locale locale, final long timeMillis) {
        this.locale = locale;

        setTimeMillis(timeMillis);
    }

    /**
     * Starts from the current time, moves to day 1 of the requested month and year, then asks for
     * that month's last day. Day 1 is used so the date handed to getMaxDayOfMonth exists in every
     * month. Seconds and milliseconds keep their current values.
     */
    public static int getDaysInMonth(final Context context, final int month, final int year) {
        final CalendarTime currentTime = new CalendarTime(AndroidUtils.getLocale(context), System.currentTimeMillis());
        currentTime.setMinute(0);
        currentTime.setHour(0);
        currentTime.setDay(1);
        currentTime.setMonth(month);
        currentTime.setYear(year);

        return currentTime.getMaxDayOfMonth(context);
    }

    /**
     * Walks forward one month at a time from startMonth, carrying into later years through
     * month/12. It returns the zero-based index of the first month with at least daysCount days. A
     * daysCount above 31 or a startMonth above 11 returns 0 at once. Example: daysCount 30 with
     * startMonth 1 rejects month 1, which is shorter, then accepts month 2 with 31 days and
     * returns 2.
     */
    public static int findMonthWithDays(final Context context, final int daysCount, int startMonth, final int startYear) {
        int containingMonth = 0;

        if((daysCount > 31) || (startMonth > 11)) {
            return 0;
        }

        int daysInMonth = 0;
        int month = startMonth;

        do {
            daysInMonth = getDaysInMonth(context, month%12, startYear + month/12);
            if(daysInMonth >= daysCount) {
                containingMonth = month%12;
                break;
            }

            month++;
        } while(true);

        return containingMonth;
    }

    public int getYear() {
        return year;
    }

    /**
     * Compares only day, month and year, each packed by BytePacker, and reports -1, 0 or 1 from
     * the packed ints. Hour and smaller fields are ignored, so two times on the same date compare
     * as 0.
     */
    public int compareDate(final CalendarTime calendarTime) {
        int comparisonResult = 0;

        final int thisValue = BytePacker.pack(day, month, year);
        final int thatValue = BytePacker.pack(calendarTime.day, calendarTime.month, calendarTime.year);

        if(thisValue > thatValue) {
            comparisonResult = 1;
        } else if(thisValue < thatValue) {
            comparisonResult = -1;
        }

        return comparisonResult;
    }

    public CalendarTime setYear(int year) {
        this.year = year;
        return this;
    }

    /**
     * Overwrites all seven fields from the given instant, read in this instance's locale.
     */
    public CalendarTime setTimeMillis(final long millis) {
        year = DateFormatter.getInstance(locale).getYear(millis);
        month = DateFormatter.getInstance(locale).getMonth(millis);
        day = DateFormatter.getInstance(locale).getDayOfMonth(millis);
        hour = DateFormatter.getInstance(locale).getHourOfDay(millis);
        minute = DateFormatter.getInstance(locale).getMinute(millis);
        second = DateFormatter.getInstance(locale).getSecond(millis);
        millisecond = DateFormatter.getInstance(locale).getMillisecond(millis);

        return this;
    }

    /**
     * After hour 23 the hour wraps to 0 and nextDay rolls the date; minutes and seconds stay as
     * they were.
     */
    public CalendarTime advanceHour(final Context context) {
        if(hour < 23) {
            hour++;
        } else {
            hour = 0;
            nextDay(context);
        }

        return this;
    }

    public int getMonth() {
        return month;
    }

    public CalendarTime setMonth(int month) {
        this.month = month;
        return this;
    }

    /**
     * On day 1 the month steps back first, and only then is the day set to that month's last day,
     * because getMaxDayOfMonth reads the current fields and day 1 is still valid during that
     * lookup. Example: day 1 of month 0 becomes day 31 of month 11 in the previous year.
     */
    public CalendarTime previousDay(final Context context) {
        if(day == 1) {
            previousMonth();
            day = getMaxDayOfMonth(context);
        } else {
            day--;
        }

        return this;
    }

    public CalendarTime previousMonth() {
        if(month == 0) {
            month = 11;
            year--;
        } else {
            month--;
        }

        return this;
    }

    /**
     * Splits the amount into whole years and leftover months, and borrows a year when the month
     * would go negative. Example: month 1 minus 3 lowers the year by one and sets the month to 1 -
     * 3 + 12 = 10. Month 2 minus 14 drops one year and lands on month 0.
     */
    public CalendarTime subtractMonths(final int months) {
        final int yearsToSubtract = (months/12);
        final int monthsToSubtract = (months%12);

        year -= yearsToSubtract;

        if((month - monthsToSubtract) < 0) {
            year--;
            month = month - monthsToSubtract + 12;
        } else {
            month -= monthsToSubtract;
        }

        return this;
    }

    /**
     * Reads the month length before changing anything. Only a day equal to that length rolls over
     * to day 1 of the next month; otherwise the day increments.
     */
    public CalendarTime nextDay(final Context context) {
        final int maxDay = getMaxDayOfMonth(context);

        if(day == maxDay) {
            nextMonth();
            day = 1;
        } else {
            day++;
        }

        return this;
    }

    public int getDayOfWeek(final Context context) {
        return DateFormatter.getInstance(locale).getDayOfWeek(toEpochMillis(context));
    }

    public CalendarTime nextMonth() {
        if(month == 11) {
            month = 0;
            year++;
        } else {
            month++;
        }

        return this;
    }

    public CalendarTime setDay(int day) {
        this.day = day;
        return this;
    }

    public int getDay() {
        return day;
    }

    public int getMaxDayOfMonth(final Context context) {
        return DateFormatter.getInstance(locale).getMaxDayOfMonth(toEpochMillis(context));
    }

    public CalendarTime setHour(int hour) {
        this.hour = hour;
        return this;
    }

    public int getHour() {
        return hour;
    }

    public long toEpochMillis(final Context context) {
        return DateFormatter.getInstance(locale).buildMillis(context, day, month, year, hour, minute, second, millisecond);
    }

    public CalendarTime setMinute(int minute) {
        this.minute = minute;
        return this;
    }

    public int getMinute() {
        return minute;
    }

    public CalendarTime setSecond(int second) {
        this.second = second;
        return this;
    }

    public CalendarTime clearTime() {
        setHour(0);
        setMinute(0);
        setSecond(0);
        setMillisecond(0);

        return this;
    }

    public CalendarTime setMillisecond(int millisecond) {
        this.millisecond = millisecond;
        return this;
    }

    // Names the calendar widget calls.
    public long getTimeInMillis(final Context context) { return toEpochMillis(context); }
    /**
     * This and getNextMonth change this instance and return it, not a copy.
     */
    public CalendarTime getPreviousMonth() { return previousMonth(); }
    public CalendarTime getNextMonth() { return nextMonth(); }
    /**
     * Same date-only comparison as compareDate.
     */
    public int compareTo(final CalendarTime calendarTime) { return compareDate(calendarTime); }

    @Override
    public String toString() {
        return "{day: " + day
                + ", month: " + month
                + ", year: " + year

                + ", hour: " + hour
                + ", minute: " + minute
                + ", second: " + second
                + ", millisecond: " + millisecond
                + "}";
    }

    public int getDayOfMonth() { return getDay(); }
    public long resolveTime(final Context context) { return toEpochMillis(context); }
}
