/*
 * Checks how CalendarGridBuilder lays out March 2023 as 42 day cells, and where the grid's query
 * range ends. The locale qualifier on each test decides whether weeks start on Sunday or Monday,
 * and so how many February days lead the grid. march2023 builds the cells and unwraps them to
 * CalendarDay values, and assertDay checks each one by month and day. The range test swaps the
 * process-wide default time zone and puts it back in finally, so later tests run in the usual
 * zone.
 */
package com.daldezo.reminder.ui.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daldezo.reminder.adapter.item.CalendarDayAdapter;
import com.daldezo.reminder.model.CalendarDay;
import com.daldezo.reminder.model.CalendarTime;
import com.daldezo.reminder.util.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarGridBuilderTest {

    /**
     * Gives midnight of the date in the default time zone. clear() drops the current time and
     * milliseconds, so the result depends only on the three fields. The month is zero-based, as
     * the Calendar constants are.
     */
    private static long millis(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /** Lays out March 2023 (1 March is a Wednesday) and returns the grid's days. */
    private static ArrayList<CalendarDay> march2023() {
        final Context context = RuntimeEnvironment.getApplication();
        final CalendarTime firstOfMonth = new CalendarTime(AndroidUtils.getLocale(context), millis(2023, Calendar.MARCH, 1));
        final ArrayList<CalendarDayAdapter> cells = CalendarGridBuilder.createDayItems(context, firstOfMonth);
        // The grid is six weeks of seven days. With Sunday first that is 3 February cells, 31
        // March cells and 8 April cells.
        assertEquals(42, cells.size());
        return CalendarGridBuilder.unwrapItems(cells);
    }

    private static void assertDay(CalendarDay day, int month, int dayOfMonth) {
        assertEquals(month, day.getCalendar().getMonth());
        assertEquals(dayOfMonth, day.getCalendar().getDay());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void sundayFirstLocaleStartsOnTheSundayBefore() {
        final ArrayList<CalendarDay> days = march2023();
        // 1 March is a Wednesday, so 26 to 28 February fill cells 0 to 2. Cell 41 is 38 days after
        // 1 March, which is 8 April.
        assertDay(days.get(0), Calendar.FEBRUARY, 26);
        assertDay(days.get(3), Calendar.MARCH, 1);
        assertDay(days.get(41), Calendar.APRIL, 8);
        // Only cells 3 to 33, the days of March, are selected; the leading and trailing cells are
        // not.
        assertFalse(days.get(2).isSelected());
        assertTrue(days.get(3).isSelected());
        assertTrue(days.get(33).isSelected());  // 31 March
        assertFalse(days.get(34).isSelected()); // 1 April
    }

    /** The grid's query ends with its last cell, also when the clocks change inside it (12 March 2023 in New York). */
    @Test
    @Config(qualifiers = "en-rUS")
    public void rangeEndIsTheLastMomentOfTheLastCellAcrossAClockChange() {
        final TimeZone zone = TimeZone.getDefault();
        // 12 March 2023 has only 23 hours in New York, so the 42 grid days are an hour short of 42
        // × 24 hours. The end must still fall in hour 23 of 8 April.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            final Context context = RuntimeEnvironment.getApplication();
            final CalendarTime end = CalendarGridBuilder.getRangeEnd(context, new CalendarTime(AndroidUtils.getLocale(context), millis(2023, Calendar.MARCH, 1)));
            assertEquals(Calendar.APRIL, end.getMonth());
            assertEquals(8, end.getDay());
            assertEquals(23, end.getHour());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void mondayFirstLocaleStartsOnTheMondayBefore() {
        final ArrayList<CalendarDay> days = march2023();
        // With Monday first, 27 and 28 February lead and 1 March is cell 2. Cell 41 is 39 days
        // later, which is 9 April.
        assertDay(days.get(0), Calendar.FEBRUARY, 27);
        assertDay(days.get(2), Calendar.MARCH, 1);
        assertDay(days.get(41), Calendar.APRIL, 9);
    }

}
