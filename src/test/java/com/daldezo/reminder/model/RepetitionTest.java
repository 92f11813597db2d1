/*
 * Checks ReminderTask's next-alert arithmetic for packed repetition policies against a fixed clock
 * in the UTC default zone. It covers fixed intervals and a weekday mask, and month, year and
 * custom-month steps that pass over months lacking the alert's day. It also checks a
 * thirteen-month step that lands on a leap day, and a past monthly task stepped forward to its
 * first time after now.
 */
package com.daldezo.reminder.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;

import com.daldezo.reminder.util.BitPacking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Next alert times counted from Friday 31 January 2025, 10:00 UTC. The app's classes are
 * instrumented so that their System.currentTimeMillis() reads Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daldezo.reminder")
public class RepetitionTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private long now;

    /**
     * clear() zeroes the milliseconds the calendar took from the current time, which set() would
     * otherwise keep, so every value is exactly 10:00:00.000.
     */
    private static long utc(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month, day, 10, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Before
    public void fixTheClock() {
        // The app's calendar steps run in the default zone, so setting it to UTC makes them agree
        // with the UTC helper.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        now = utc(2025, Calendar.JANUARY, 31);
        SystemClock.setCurrentTimeMillis(now);
    }

    private long delay(int group, int index, int slot) {
        return ReminderTask.getNextAlertDelay(context, BitPacking.pack(group, index, slot));
    }

    @Test
    public void fixedAndWeekdayRepetitions() {
        assertEquals(DAY, delay(0, 0, 3));                  // daily
        // Friday 31 January to Monday 3 February is three days.
        assertEquals(3 * DAY, delay(0x02, 0, 0));           // Mondays only: Friday -> Monday
        assertEquals(90 * 60 * 1000L, delay(90, 2, 7));     // custom: every 90 minutes
    }

    @Test
    public void calendarRepetitionsSkipMonthsTooShortForTheDay() {
        // A month after 31 January would be 31 February, which does not exist, so the next alert
        // is 31 March, 59 days later.
        assertEquals(utc(2025, Calendar.MARCH, 31) - now, delay(0, 0, 5));   // monthly: February has no 31st
        assertEquals(utc(2026, Calendar.JANUARY, 31) - now, delay(0, 0, 6)); // yearly
        assertEquals(utc(2025, Calendar.MAY, 31) - now, delay(3, 6, 7));     // custom: 3 months, April has no 31st
    }

    @Test
    public void customMonthsCheckTheDayInTheYearTheyLandIn() {
        now = utc(2027, Calendar.JANUARY, 29);
        SystemClock.setCurrentTimeMillis(now);
        // 29 January 2027 plus thirteen months is 29 February 2028, which exists only because 2028
        // is a leap year.
        assertEquals(utc(2028, Calendar.FEBRUARY, 29) - now, delay(13, 6, 7)); // 13 months: 2028 is a leap year
    }

    @Test
    public void pastMonthlyTaskStepsToTheFirstTimeAfterNow() {
        final ReminderTask task = new ReminderTask().setRepetitionPolicy(BitPacking.pack(0, 0, 5))
                .setAlertTime(utc(2025, Calendar.JANUARY, 1));
        // The alert time of 1 January is already past. The expected result adds to it the delay
        // counted from now, the same delay as the monthly case above.
        assertEquals(utc(2025, Calendar.JANUARY, 1) + (utc(2025, Calendar.MARCH, 31) - now), task.getNextRepeatTime(context));
    }
}
