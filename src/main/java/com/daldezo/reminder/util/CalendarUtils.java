package com.daldezo.reminder.util;

import java.util.Locale;

/**
 * The names the calendar widget calls; the work is DateFormatter's.
 */
public final class CalendarUtils
{
    
    
    public static DateFormatter getMonthFormatter(final Locale locale) {
        return DateFormatter.getInstance(locale);
    }
    
    
    /**
     * Monday starts the week except in the US and Canada, as in the calendar screen.
     */
    public static boolean isMondayFirstDayOfWeek(final Locale locale) {
        return DateFormatter.isDayFirstLocale(locale);
    }
    
    
}
