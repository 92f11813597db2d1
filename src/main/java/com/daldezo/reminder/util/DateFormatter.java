/*
 * Formats and splits epoch-millisecond times through one shared instance holding a Calendar and
 * several SimpleDateFormat objects. Every instance method is synchronized because it rewrites the
 * shared calendar before reading it, and SimpleDateFormat is not safe to share across threads
 * either. getInstance builds the instance with the locale of its first call, and later locale
 * arguments are ignored. Static helpers map Calendar weekdays to ISO numbers and unit codes to
 * localized plural names.
 */
package com.daldezo.reminder.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.daldezo.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateFormatter
{
    
    private Locale locale;
    
    private SimpleDateFormat weekdayFormat;
    private SimpleDateFormat shortDateFormat;
    private SimpleDateFormat monthYearFormat;
    private SimpleDateFormat shortMonthYearFormat;
    
    /**
     * Scratch calendar in the default time zone. Every method sets the time or fields it reads
     * first, so no state carries from one call to the next.
     */
    private Calendar calendar;
    
    
    private static DateFormatter instance = null;
    
    
    private DateFormatter(Locale locale) {
        this.locale = locale;
        this.calendar = GregorianCalendar.getInstance(locale);
        
        this.weekdayFormat = new SimpleDateFormat("EEE", locale);
        // These three formats take the default locale at construction, while weekdayFormat uses
        // the passed locale.
        this.shortDateFormat = new SimpleDateFormat("EEE, d MMM");
        this.monthYearFormat = new SimpleDateFormat("MMMM yyyy");
        this.shortMonthYearFormat = new SimpleDateFormat("MMM yyyy");
    }
    
    
    /**
     * Calendar numbers the week from Sunday = 1 to Saturday = 7, while ISO numbers it from Monday
     * = 1 to Sunday = 7. So SUNDAY (1) gives 7 and MONDAY (2) gives 1. An out-of-range value also
     * gives 1.
     */
    public static int toIsoWeekday(final int dayOfWeek) {
        switch(dayOfWeek) {
            case Calendar.SUNDAY: {
                return 7;
            }
            case Calendar.MONDAY: {
                return 1;
            }
            case Calendar.TUESDAY: {
                return 2;
            }
            case Calendar.WEDNESDAY: {
                return 3;
            }
            case Calendar.THURSDAY: {
                return 4;
            }
            case Calendar.FRIDAY: {
                return 5;
            }
            case Calendar.SATURDAY: {
                return 6;
            }
            default: {
                return 1;
            }
        }
    }
    

    public synchronized static DateFormatter getInstance(final Locale locale) {
        if(instance == null) {
            instance = new DateFormatter(locale);
        }
        
        return instance;
    }


    /**
     * @param unit - one of 2 (minute), 3 (hour), 4 (day), 5 (week), 6 (month), 7 (year)
     */
    public static String getTimeUnitPluralName(final Context context, final int unit) {
        // Unit codes 2 to 5 are the same minute-to-week codes that TimeSpanCodec.TimeSpan uses.
        // Any code outside 2 to 7 gives an empty string.
        switch(unit) {
            case 2: {
                return context.getString(R.string.time_unit_minute_plural);
            }
            case 3: {
                return context.getString(R.string.time_unit_hour_plural);
            }
            case 4: {
                return context.getString(R.string.time_unit_day_plural);
            }
            case 5: {
                return context.getString(R.string.time_unit_week_plural);
            }
            case 6: {
                return context.getString(R.string.time_unit_month_plural);
            }
            case 7: {
                return context.getString(R.string.time_unit_year_plural);
            }
            default: {
                return "";
            }
        }
    }
    
    
    public static boolean isDayFirstLocale(final Locale locale) {
        // Only exact Locale.US and Locale.CANADA count as month-first. Every other locale,
        // including other English ones, is treated as day-first.
        return (!Locale.US.equals(locale) && !Locale.CANADA.equals(locale));
    }
    
    
    /**
     * Calendar.HOUR is the 0 to 11 hour used with AM_PM, so hour 3 with Calendar.PM gives 15:00.
     * month is zero-based, as in Calendar.
     */
    public synchronized long buildMillis(final int day, final int month, final int year, final int hour, final int minute, final int amPm, final int second, final int millisecond) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        calendar.set(Calendar.AM_PM, amPm);
        
        return calendar.getTimeInMillis();
    }
    
    
    public synchronized long buildMillis(final Context context, final int day, final int month, final int year, final int hour, final int minute, final int second, final int millisecond) {
        // Converts a 24-hour hour for the 12-hour path: 15 becomes 3 PM and 0 becomes 0 AM, which
        // is midnight. Both branches give the same instant; only the fields used to set it differ.
        if(uses12HourClock(context)) {
            return (hour<12 ? buildMillis(day, month, year, hour, minute, Calendar.AM, second, millisecond) : buildMillis(day, month, year, (hour-12), minute, Calendar.PM, second, millisecond));
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, millisecond);
        
            return calendar.getTimeInMillis();
        }
    }
    
    
    public synchronized String formatShortDate(final long timeInMillis) {
        return shortDateFormat.format(timeInMillis);
    }


    public synchronized String formatTime(final Context context, final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);

        if(uses12HourClock(context)) {
            final int hour = calendar.get(Calendar.HOUR);
            final int minute = calendar.get(Calendar.MINUTE);

            // Single-digit hours are padded with two spaces and hour 0 shows as 12, so 21:05 gives
            // "  9:05 PM" and 00:30 gives "12:30 AM".
            return ((hour==0 ? "12" : (hour<10 ? "  "+hour : hour)) +":"+ (minute<10 ? "0"+minute : minute) + (calendar.get(Calendar.AM_PM)==Calendar.AM ? " AM" : " PM"));
        } else {
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);
        
            // Hour and minute are both zero-padded, so 9:05 gives 09:05.
            return (hour<10 ? "0"+hour : hour) +":"+ (minute<10 ? "0"+minute : minute);
        }
    }


    public synchronized String formatDateWithPattern(final String pattern, final int day, final int month, final int year) {
        // month is zero-based, as in Calendar, so 1 is added. With day 5 and month 2, DD/MM/YYYY
        // gives 05/03/ and then the year, or 5/3/ and the year in Locale.US, which skips zero
        // padding. Any pattern other than the two named falls to MM/DD/YYYY.
        final int fixedMonth = month+1;

        if(pattern.equals("DD/MM/YYYY")) {
            return (locale.equals(Locale.US) ? (day +"/"+ fixedMonth +"/"+ year) : ((day<10 ? "0"+day : day) +"/"+ (fixedMonth<10 ? "0"+fixedMonth : fixedMonth) +"/"+ year));
        } else if(pattern.equals("YYYY/MM/DD")) {
            return (locale.equals(Locale.US) ? (year +"/"+ fixedMonth +"/"+ day) : (year +"/"+ (fixedMonth<10 ? "0"+fixedMonth : fixedMonth) +"/"+ (day<10 ? "0"+day : day)));
        } else {
            return (locale.equals(Locale.US) ? (fixedMonth +"/"+ day +"/"+ year) : ((fixedMonth<10 ? "0"+fixedMonth : fixedMonth) +"/"+ (day<10 ? "0"+day : day) +"/"+ year));
        }
    }
    
    
    public synchronized String formatDateWithWeekday(final String dateFormatPattern, final boolean withWeekday, final long timeInMillis) {
        // The calendar supplies day, month and year for the same instant. The weekday comes from
        // weekdayFormat, so it follows the instance's locale.
        calendar.setTimeInMillis(timeInMillis);
        
        final String formattedDate = formatDateWithPattern(dateFormatPattern, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
    
        if(withWeekday) {
            return (formatWeekday(timeInMillis) +" "+ formattedDate);
        } else {
            return formattedDate;
        }
    }


    /**
     * is24HourFormat follows the user's system clock setting, so the result can change while the
     * instance lives.
     */
    public synchronized boolean uses12HourClock(final Context context) {
        return !DateFormat.is24HourFormat(context);
    }


    public synchronized String formatMonthYear(final long timeInMillis) {
        return monthYearFormat.format(timeInMillis);
    }
    
    
    public synchronized String formatShortMonthYear(final long timeInMillis) {
        return shortMonthYearFormat.format(timeInMillis);
    }


    public synchronized int getHourOfDay(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    
        return calendar.get(Calendar.HOUR_OF_DAY);
    }


    public synchronized int getMinute(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    
        return calendar.get(Calendar.MINUTE);
    }


    public synchronized int getSecond(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    
        return calendar.get(Calendar.SECOND);
    }


    public synchronized int getMillisecond(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    
        return calendar.get(Calendar.MILLISECOND);
    }
    
    
    public synchronized int getDayOfWeek(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
    
    
    public synchronized int getDayOfMonth(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
    
    
    public synchronized String formatWeekday(final long timeInMillis) {
        return weekdayFormat.format(timeInMillis);
    }
    
    
    public synchronized int getMonth(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        
        return calendar.get(Calendar.MONTH);
    }
    
    
    public synchronized int getMaxDayOfMonth(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        
        // Gives the length of the month containing the time, for example 29 for February in a leap
        // year and 30 for April.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    
    
    public synchronized int getYear(final long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    
        return calendar.get(Calendar.YEAR);
    }
    
}
